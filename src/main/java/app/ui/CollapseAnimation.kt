/*
 * Shrinks a view's layout height linearly from a start height toward an end height, requesting a
 * layout each frame, then hides the view.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(
        private val view: View,
        private val startHeight: Int,
        private val endHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime >= 0.98) {
            view.visibility = View.GONE
        } else {
            // For example, start 200 and end 0 at progress 0.25 gives height 150.
            view.layoutParams.height =
                    startHeight - ((startHeight - endHeight) * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
