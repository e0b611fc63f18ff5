/*
 * Adapts a Kotlin lambda to a dialog click listener, passing on the dialog and button index
 * unchanged.
 */
package app.ui

import android.content.DialogInterface

class OkClickListener(val callback: (dialog: DialogInterface, which: Int) -> Unit) :
        DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        callback(dialog, which)
    }
}
