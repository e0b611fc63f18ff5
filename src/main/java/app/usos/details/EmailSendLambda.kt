/*
 * A suspend function object taking a scope and a view, so it fits where such a handler is
 * expected. Calling it only starts the dialer with a tel: URI.
 */
package app.usos.details

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the dialer with the tapped phone number.
 */
class EmailSendLambda(private val fragment: Fragment, private val phone: String) :
    suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
