/*
 * Shows a person's avatar, name and subtitle as a clickable row. The constructor inflates the
 * layout and caches the child views, plus the drawable behind the initials. bind then fills them
 * from a Lecturer and tints the initials circle by user id. It loads a photo through Picasso when
 * one exists and makes a click open UserDisplayFragment for that user.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.getUserColor
import app.calendar.localizedText
import app.calendar.setOnClickWithContext
import app.ui.addFragment
import app.ui.setSelectableBackground
import app.usos.models.Lecturer
import de.hdodenhof.circleimageview.CircleImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class UserInfoView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {

    val initialsView: TextView
    val avatarBackground: GradientDrawable
    val photoView: CircleImageView
    val nameView: TextView
    val subtitleView: TextView

    /**
     * bind reads this before loading the photo and skips the Picasso request while it is true.
     */
    var avatarLoaded: Boolean = false

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.fragment_dashboard_userinfoview, this)

        initialsView = findViewById(R.id.textViewAvatar)
        photoView = findViewById(R.id.circleImageViewUserPhoto)
        nameView = findViewById(R.id.textViewUserName)
        subtitleView = findViewById(R.id.textViewUserTitle)
        // The cast throws ClassCastException unless the initials view's background is a
        // GradientDrawable; bind recolors this drawable with setColor.
        avatarBackground = initialsView.background as GradientDrawable

        setSelectableBackground(context, true)
    }

    fun bind(user: Lecturer?, fragmentManager: FragmentManager?): UserInfoView {
        // If any input is missing, the views stay as they were and this is still returned for
        // chaining.
        if (context == null || user == null || fragmentManager == null) {
            return this
        }

        avatarBackground.setColor(getUserColor(user.id, context!!))

        initialsView.text = user.initials()
        // orEmpty turns a null localized department into an empty string, so ifEmpty below can
        // choose the fallback label.
        val department = user.department
                .localizedText()
                .orEmpty()

        nameView.text = user.fullName()

        // Without a department, the subtitle falls back to the gendered "student" label
        subtitleView.text = department.ifEmpty {
            if (user.isMale())
                resources.getString(R.string.fragment_student_male)
            else
                resources.getString(R.string.fragment_student_female)
        }

        val userPhoto = user.avatar
        if (userPhoto != null) {
            val photoUrl = userPhoto.url
            // A null or empty URL leaves the photo view untouched; otherwise Picasso resizes the
            // image to 75 by 75 and skips the fade-in.
            if (!photoUrl.isNullOrEmpty() && !avatarLoaded) {
                Picasso.get().load(photoUrl)
                    .resize(75, 75)
                    .noFade()
                    .into(photoView, null)
            }
        }

        this.setOnClickWithContext {
            // The listener captures this user and fragment manager; a click does nothing when the
            // id is null or empty.
            if (!user.id.isNullOrEmpty()) {
                // The id reaches the new fragment through its arguments under the key USER_ID.
                addFragment(UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to user.id) }, fragmentManager)
            }
        }

        return this
    }
}
