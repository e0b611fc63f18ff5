/*
 * On click, dismisses the dialog and then finishes the main activity; the clicked view is unused.
 */
package app.core

import android.app.Dialog
import android.view.View
import pl.edu.velvaro.mobilny.MainActivity

class FinishActivityListener(
    private val activity: MainActivity,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        activity.finish()
    }
}
