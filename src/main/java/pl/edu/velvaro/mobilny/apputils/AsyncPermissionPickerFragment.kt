/*
 * Asks a yes/no question and resumes the optional continuation with true for the positive button,
 * or false for the negative button or a cancel, so callers cannot tell a refusal from a dismissal.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ui.runOrNull
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import pl.edu.pw.mobilny.R

class AsyncPermissionPickerFragment(
    private val continuation: Continuation<Boolean>? = null,
    private val message: String = "",
) : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        runOrNull {
            continuation?.resume(false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(getString(R.string.yes)
            ) { _, _ -> runOrNull { continuation?.resume(true) } }
            .setNegativeButton(getString(R.string.no)
            ) { _, _ -> runOrNull { continuation?.resume(false) } }
            .create()
    }
}
