/*
 * Runs the given suspend action if present; a null action does nothing.
 */
package app.dashboard.views

import android.view.View

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.viewClick(view: View?, action: (suspend () -> Unit)?) {
    action?.invoke()
}
