/*
 * Thin wrappers over android.util.Log. Only logErrorMessage uses the app's own tag; the others
 * take the caller's tag.
 */
package app.calendar

import android.util.Log

/**
 * Tag of the app's log lines.
 */
private const val LOG_TAG = "Mobile USOS"

/**
 * Logs the message as an error; a null message is logged as "null".
 */
fun logErrorMessage(message: String?) {
    Log.e(LOG_TAG, message ?: "null")
}

/**
 * Logs a debug line.
 */
fun logDebug(tag: String, message: String) {
    Log.d(tag, message)
}

/**
 * Logs a debug line only when condition is true.
 */
fun logDebugIf(tag: String, message: String, condition: Boolean) {
    // The caller builds the message even when condition is false; only the write is skipped.
    if (condition) Log.d(tag, message)
}

/**
 * Logs an info line about an event.
 */
fun logEvent(tag: String, message: String) {
    Log.i(tag, message)
}

/**
 * Logs the message with the level, e.g. Log.WARN.
 */
fun logMessage(level: Int, tag: String, message: String) {
    Log.println(level, tag, message)
}
