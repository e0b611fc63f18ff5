/*
 * Deletes three cached data files from the app's files directory once per install, and records
 * that in a private preferences flag so later calls return at once.
 */
package app.core

import android.content.Context
import androidx.core.content.edit
import java.io.File
import pl.edu.velvaro.mobilny.MusosApplication

class CacheResetAction(
    private val application: MusosApplication
) : () -> Unit {
    override fun invoke() {
        val preferences = application.getSharedPreferences(
            "google_bug_154855417",
            Context.MODE_PRIVATE
        )

        // Once the key exists, the files are not deleted again. The flag is written only after all
        // three delete calls, whose results are ignored.
        if (preferences.contains("fixed")) return

        File(application.filesDir, "ZoomTables.data").delete()
        File(application.filesDir, "SavedClientParameters.data.cs").delete()
        File(
            application.filesDir,
            "DATA_ServerControlledParametersManager.data.v1.${application.packageName}"
        ).delete()

        preferences.edit {
            putBoolean("fixed", true)
        }
    }
}
