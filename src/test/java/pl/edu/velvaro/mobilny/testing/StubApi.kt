/*
 * Sets up and resets process-wide state for tests. It covers the app's API preferences, the
 * verifier read from the sign-in redirect, and the static singletons of Picasso and Material that
 * Robolectric would otherwise keep between tests.
 */
package pl.edu.velvaro.mobilny.testing

import android.content.Context
import android.net.Uri
import androidx.preference.PreferenceManager
import com.squareup.picasso.Picasso
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.server.StubApiServer

/**
 * Points the app's API setting at a server on this machine, as a run of the app would.
 */
fun pointApiAt(context: Context, url: String, consumerKey: String, consumerSecret: String) {
    // commit writes at once, so the app sees the values on its next read.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(UsosApi.PREFERENCES_API_URL, url)
        .putString(UsosApi.PREFERENCES_CONSUMER_KEY, consumerKey)
        .putString(UsosApi.PREFERENCES_CONSUMER_SECRET, consumerSecret)
        .commit()
}

fun pointApiAt(context: Context, server: StubApiServer) =
    pointApiAt(context, server.url, server.consumerKey, server.consumerSecret)

/** The verifier in the authorize page's redirect back to the app. */
fun verifierOf(redirect: String): String = Uri.parse(redirect).getQueryParameter("oauth_verifier")!!

/**
 * Robolectric starts a new Application for every test in one class loader, while Picasso keeps its
 * singleton in a static field that a device's process would start without.
 */
fun forgetPicassoSingleton() {
    // Reflection sets the private static field to null; Picasso builds a new instance on its next
    // use.
    Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}

/**
 * Material keeps the snackbar on show in a static singleton too; one that an earlier test left
 * showing would hold back the next test's snackbars, as a new process would not.
 */
fun forgetSnackbarManager() {
    // Looked up by name because the class is not public; the next snackbar creates a new manager.
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
}
