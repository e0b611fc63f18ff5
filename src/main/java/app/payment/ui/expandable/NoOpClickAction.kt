/*
 * A click action that only records the scope and view from its last call and does nothing else.
 */
package app.payment.ui.expandable

import android.view.View
import kotlinx.coroutines.CoroutineScope

class NoOpClickAction : suspend (CoroutineScope, View) -> Unit {
    var scope: CoroutineScope? = null
    var view: View? = null

    override suspend fun invoke(scope: CoroutineScope, view: View) {
        this.scope = scope
        this.view = view
        // Intentionally does nothing.
    }
}
