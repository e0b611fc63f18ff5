/*
 * Click listener that dismisses the given dialog, whatever view is clicked.
 */
package app.core

import android.app.Dialog
import android.view.View

class CloseDialogListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
