/*
 * Dismisses its dialog on click; unlike CloseDialogListener, the clicked view may be null.
 */
package app.core

import android.app.Dialog
import android.view.View

class DismissDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
