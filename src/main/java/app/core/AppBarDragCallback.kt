/*
 * canDrag answers false for any AppBarLayout it is attached to, whatever that bar's current state.
 */
package app.core

import com.google.android.material.appbar.AppBarLayout

/**
 * Stops the user from collapsing the app bar by dragging it directly.
 */
class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return false
    }
}
