/*
 * At the end of an animation, shows the more-description button, swaps the full course description
 * for its short version, and makes every given view clickable again. Unlike
 * CollapseAnimationListener, it also toggles the two description views.
 */
package app.course.ui

import android.view.View
import android.view.animation.Animation
import app.ui.ViewAnimations
import pl.edu.velvaro.mobilny.course.CourseFragment

class ExpandAnimationListener(
    private val fragment: CourseFragment,
    private val clickableViews: List<View>
) : ViewAnimations.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation?) {
        fragment.binding.btnMoreDescription.visibility = View.VISIBLE
        fragment.binding.textViewCourseDescription.visibility = View.GONE
        fragment.binding.textViewCourseDescriptionShort.visibility = View.VISIBLE
        for (i in clickableViews) {
            i.isClickable = true
        }
    }
}
