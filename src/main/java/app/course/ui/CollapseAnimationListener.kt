/*
 * At the end of an animation, hides the fragment's more-description button and makes every given
 * view clickable again. Other callbacks are inherited from EmptyAnimationListener.
 */
package app.course.ui

import android.view.View
import android.view.animation.Animation
import app.ui.ViewAnimations
import pl.edu.velvaro.mobilny.course.CourseFragment

class CollapseAnimationListener(
    private val fragment: CourseFragment,
    private val clickableViews: List<View>
) : ViewAnimations.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation?) {
        fragment.binding.btnMoreDescription.visibility = View.GONE
        for (i in clickableViews) {
            i.isClickable = true
        }
    }
}
