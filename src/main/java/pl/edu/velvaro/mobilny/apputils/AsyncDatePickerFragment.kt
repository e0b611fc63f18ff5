/*
 * Asks the user for a date and delivers it to a suspended coroutine: a pick resumes continuation
 * with a Calendar, and a cancel resumes it with DatePickCancelledException.
 */
package pl.edu.velvaro.mobilny.apputils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.ui.DatePickCancelledException
import app.ui.runOrNull
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class AsyncDatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Must be set before the user picks or cancels.
     */
    lateinit var continuation: Continuation<Calendar>

    override fun onCancel(dialog: DialogInterface) {
        runOrNull {
            continuation.resumeWithException(DatePickCancelledException())
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Time-of-day fields keep the current time; only the date is overwritten.
        val calendar = Calendar.getInstance()

        calendar.set(Calendar.YEAR, year)
        // Months are zero-based in both APIs, so March arrives as 2 and is stored unchanged.
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        runOrNull {
            continuation.resume(calendar)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return DatePickerDialog(this.context!!, this, year, month, day)
    }
}
