/*
 * A shared dialog button callback that ignores the dialog and the button index.
 */
package app.ui

import android.content.DialogInterface

/**
 * Does nothing.
 */
object NoOpDialogAction : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {}
}
