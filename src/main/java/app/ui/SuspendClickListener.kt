package app.ui

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A click listener that allows for suspending functions to be invoked on click.
 * @param context coroutine context in which the [action] should run.
 * @param action function to execute on a click. The parameters are coroutine scope this action is running in and the view that was clicked.
 */
class SuspendClickListener(
        val context: CoroutineContext,
        val action: suspend CoroutineScope.(View) -> Unit
) :View.OnClickListener {

    /**
     * Every click starts a new coroutine, so quick repeated clicks can run action several times at
     * once. Nothing cancels these coroutines when the view goes away.
     */
    override fun onClick(v: View) {
        GlobalScope.launch(context) {
            action(v)
        }
    }
}
