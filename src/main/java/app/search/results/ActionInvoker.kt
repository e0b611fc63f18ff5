package app.search.results

import android.view.View
import app.search.adapter.MoreInfoItem
import kotlinx.coroutines.CoroutineScope

internal class ActionInvoker(private val scope: CoroutineScope, val view: View?, private val action: MoreInfoItem) {
    /**
     * Runs the item's more callback on the calling thread.
     */
    fun invokeAction() {
        action.more.invoke()
    }
}
