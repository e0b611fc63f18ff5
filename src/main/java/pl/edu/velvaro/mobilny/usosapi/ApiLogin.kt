package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import app.calendar.runInBackground
import app.cache.CacheDeleter
import app.cache.CacheStore
import app.usos.models.Lecturer
import java.io.File
import java.io.Serializable
import pl.edu.velvaro.mobilny.LoginActivity

/**
 * Returns false only for a null context; otherwise the result of clearing the cache directory, or
 * true when it does not exist.
 */
fun deleteAllUserData(context: Context?): Boolean {
    if (context == null) return false
    // Remove the stored user data file and drop its in-memory copy
    val filename = Lecturer.CACHE_KEY
    // The file deletion runs in the background, so it may still be pending when this returns; the
    // in-memory copy is cleared at once.
    runInBackground(CacheDeleter(filename))
    Lecturer.current = null
    val applicationDir = context.cacheDir
    if (applicationDir.exists())
        return deleteAppFile(applicationDir)
    return true
}

// Deletes every file below a directory (the directories themselves are kept); true if all deletions succeeded
private fun deleteAppFile(dir: File?): Boolean {
    if (dir == null) return true
    if (dir.isDirectory) {
        val results = (dir.list() ?: emptyArray()).map { child -> deleteAppFile(File(dir, child)) }
        return results.all { it }
    }
    // A file the background deletion removed first counts as deleted.
    return dir.delete() || !dir.exists()
}

/**
 * With clearCache, tokens and stored data are wiped and the cache is marked uninitialized before LoginActivity starts,
 * so nothing stale survives the new login.
 */
fun fragmentNeedLogin(context: Context?, scopes: List<String> = UsosApi.defaultScopes, loginReasonString: Int? = null, autoSignIn: Boolean = false, clearCache: Boolean = true) {
    if (context == null) return
    if (clearCache) {
        UsosApi.clearApiTokens(context)
        deleteAllUserData(context)
        CacheStore.initialized = false
    }

    val intent = Intent(context, LoginActivity::class.java)
    // The list is passed as Serializable, so LoginActivity must read it back with the same cast.
    intent.putExtra("SCOPES", scopes as Serializable)
    if (loginReasonString != null)
        intent.putExtra("LOGIN_REASON", loginReasonString)
    intent.putExtra("AUTO_SIGN_IN", autoSignIn)
    context.startActivity(intent)
}

/**
 * Logged in only when both the token and its secret are non-empty; a missing key reads as empty.
 */
fun isUserLoggedInApi(applicationContext:Context):Boolean {
    val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val accessToken = sharedPref.getString(PREFERENCES_TOKEN_TAG, "")!!
    if (accessToken.isNotEmpty()) {
        val accessTokenSecret = sharedPref.getString(PREFERENCES_TOKEN_SECRET_TAG, "")!!
        if (accessTokenSecret.isNotEmpty()) {
            return true
        }
    }
    return false
}


val apiRedirectUrl: String
    get() {
    return "pl.edu.pw.mobilny" + "://" + "usos_api_redirect"
}

const val PREFERENCES_TOKEN_TAG = "preferences_TOKEN"
const val PREFERENCES_TOKEN_SECRET_TAG = "preferences_TOKEN_SECRET"
