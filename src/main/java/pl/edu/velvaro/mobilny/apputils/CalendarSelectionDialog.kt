/*
 * Lists calendar titles and resumes the optional continuation with the id at the tapped position,
 * or with null when the dialog is cancelled.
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

class CalendarSelectionDialog(
    private val continuation: Continuation<String?>? = null,
    private val titles: Array<String> = arrayOf(),
    private val ids: Array<String> = arrayOf()
) : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        runOrNull {
            continuation?.resume(null)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.fragment_group_meetings_select_calendar))
            .setItems(titles) { _, which -> runOrNull { continuation?.resume(ids[which]) } }
            .create()
    }
}
