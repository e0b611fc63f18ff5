/*
 * Small shared helpers: a conditional run, a throwing stub, an id check, the exam-session status
 * label and fire-and-forget background work.
 */
package app.calendar

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R

/**
 * Runs the block only when the value is true.
 */
inline fun Boolean.runIf(block: () -> Unit) {
    if (this) block()
}

/**
 * Throws UnsupportedOperationException; for operations that are never allowed.
 */
fun unsupportedOperation(): Nothing = throw UnsupportedOperationException()

/**
 * True for a usable id: not null and not blank.
 */
fun isValidId(id: String?): Boolean = !id.isNullOrBlank()

/**
 * Label of an exam session status ("active" is open, any other is closed); "" when missing.
 */
fun getGradeStatusLabel(context: Context, status: String?): String = when (status) {
    // Only the exact string "active" counts as open; "passive" or "" gives the closed label.
    null -> ""
    "active" -> context.getString(R.string.fragment_grades_status_active)
    else -> context.getString(R.string.fragment_grades_status_passive)
}

/**
 * Runs the task on a background thread and ignores its result.
 */
fun runInBackground(task: () -> Any?) {
    // GlobalScope ties the task to no screen, so it keeps running after the caller is gone. An
    // exception thrown by the task is not caught here.
    GlobalScope.launch(Dispatchers.IO) { task() }
}
