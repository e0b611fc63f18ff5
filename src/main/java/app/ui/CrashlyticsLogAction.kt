/*
 * A deferred action that, when invoked, writes one line formatted as tag/source: message to the
 * Crashlytics log.
 */
package app.ui

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogAction(
        val logTag: String,
        val logSource: String,
        val logMessage: String
) : () -> Unit {

    override fun invoke() {
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        firebaseCrashlytics.log("$logTag/$logSource: $logMessage")
    }
}
