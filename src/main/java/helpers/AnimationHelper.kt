/*
 * Holds small helpers: a clock for model timestamps and two builders for view animations.
 * prepareAnimation only attaches a listener to an animation it is given, while
 * createHeightAnimation also picks and builds the animation; neither sets a duration or starts
 * anything.
 */
package helpers

import android.view.View
import android.view.animation.Animation
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import app.ui.RotatingAnimationListener

/**
 * Shared clock and animation setup for the expandable views and the cached models.
 */
object AnimationHelper {

    /**
     * Wall-clock time in milliseconds, used as the models' last update timestamp.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * Makes the animation flip the view by 180 degrees when it ends, then call the listener.
     * The caller still sets the duration and starts the animation.
     */
    fun prepareAnimation(animation: Animation, listener: Animation.AnimationListener?, view: View) {
        // Animation keeps a single listener, so this replaces any listener set before; setting
        // another listener afterwards would drop the flip.
        animation.setAnimationListener(RotatingAnimationListener(listener, view))
    }

    /**
     * Animation of the view's height from startHeight to endHeight: growing heights expand, others
     * collapse (the view ends GONE). The caller sets the duration and starts it.
     */
    fun createHeightAnimation(
        view: View,
        startHeight: Int,
        endHeight: Int,
        listener: Animation.AnimationListener?
    ): Animation {
        // The test is strictly greater, so equal heights, for example 120 to 120, take the
        // collapse branch.
        val animation = if (endHeight > startHeight) {
            ExpandAnimation(view, startHeight, endHeight)
        } else {
            CollapseAnimation(view, startHeight, endHeight)
        }
        animation.setAnimationListener(listener)
        return animation
    }
}
