/*
 * Click handler that opens the user's e-mail URL in a viewing activity.
 */
package app.usos.details

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Opens the page that shows the user's e-mail address after a captcha.
 */
class UserEmailClickListener(private val fragment: Fragment, private val user: User) : View.OnClickListener {
    override fun onClick(view: View?) {
        // If the user has no emailUrl, the click does nothing.
        val url = user.emailUrl ?: return
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
