/*
 * Shows caller-given options under a title and resumes the optional continuation with the id
 * stored at the tapped index, or with null on cancel.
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

class SelectionDialog(
    private val continuation: Continuation<String?>? = null,
    private val title: String = "",
    private val options: Array<String> = arrayOf(),
    private val optionsIds: Array<String> = arrayOf()
) : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        runOrNull {
            continuation?.resume(null)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(options) { _, which -> runOrNull { continuation?.resume(optionsIds[which]) } }
            .create()
    }
}
