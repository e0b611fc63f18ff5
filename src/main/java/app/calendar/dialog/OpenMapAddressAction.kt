/*
 * Opens the map helper on a text address with the dialog's context; the scope and view arguments
 * go unused.
 */
package app.calendar.dialog

import android.view.View
import app.calendar.openMapAddress
import kotlinx.coroutines.CoroutineScope

@Suppress("UNUSED_PARAMETER")
internal class OpenMapAddressAction(
    scope: CoroutineScope,
    view: View,
    private val dialog: EventDialogView,
    val address: String) {

    fun perform() {
        openMapAddress(address, dialog.context)
    }
}
