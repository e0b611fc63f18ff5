/*
 * Shared touch listener that returns false, leaving every event unconsumed.
 */
package app.dashboard.nav

import android.view.MotionEvent
import android.view.View

object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return false
    }
}
