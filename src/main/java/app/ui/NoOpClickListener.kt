/*
 * Dialog click handler that ignores every click and does nothing.
 */
package app.ui

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
