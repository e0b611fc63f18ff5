/*
 * Grows a view's layout height linearly from a start height to an end height, requesting a layout
 * on every frame.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(
        private val view: View, private val startHeight: Int, private val endHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // On the last frame the height becomes WRAP_CONTENT instead of the fixed end height;
        // before that, start 1 and end 301 at progress 0.5 gives 151.
        if (interpolatedTime == 1f) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            view.layoutParams.height =
                    (startHeight + (endHeight - startHeight) * interpolatedTime).toInt()
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
