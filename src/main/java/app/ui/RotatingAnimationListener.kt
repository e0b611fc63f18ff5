/*
 * Wraps an optional animation listener and passes every callback on to it; at each animation end
 * it first flips a view's rotation between 0 and 180 degrees.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener

/**
 * Helper class to rotate view during animation by 180 degrees each time it is invoked.
 */
class RotatingAnimationListener(
        private val delegate: AnimationListener?,
        private val view: View
) : AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        this.delegate?.onAnimationStart(animation)
    }

    override fun onAnimationRepeat(animation: Animation) {
        this.delegate?.onAnimationRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animation) {
        // Any rotation other than exactly 0 resets to 0, so a view at 90 degrees goes to 0, not
        // 270.
        if (view.rotation == 0f) {
            view.rotation = 180f
        } else {
            view.rotation = 0f
        }
        this.delegate?.onAnimationEnd(animation)
    }
}
