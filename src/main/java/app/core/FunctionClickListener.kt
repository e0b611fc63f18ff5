package app.core

import android.view.View

/**
 * Click listener that invokes a lambda with the clicked view.
 */
class FunctionClickListener(
    private val listener: (View) -> Unit
) : View.OnClickListener {
    /**
     * Forwards every click to the lambda with the clicked view.
     */
    override fun onClick(v: View) {
        listener.invoke(v)
    }
}
