package app.payment.ui.expandable

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Click action with the same shape as the others that runs nothing when invoked.
 */
class NoOpClickAction {
    var scope: CoroutineScope? = null
    var view: View? = null

    operator fun invoke() {
        // Intentionally does nothing.
    }
}
