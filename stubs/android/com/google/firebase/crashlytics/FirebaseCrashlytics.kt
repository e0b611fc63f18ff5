// A stand-in for Firebase Crashlytics, which no registry here serves: it sends nothing anywhere.
// It keeps the collection switch and the breadcrumb log in memory, with only the members the app
// calls.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Starts false in this stub; in Crashlytics, collection is on by default unless the app's
     * manifest turns it off.
     */
    var isCrashlyticsCollectionEnabled = false
        private set

    val logLines = mutableListOf<String>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCrashlyticsCollectionEnabled = enabled
    }

    fun log(message: String) {
        logLines.add(message)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
