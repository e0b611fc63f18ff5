/*
 * Once a preceding Animator finishes, collapses the calendar fragment's faculties list scroll view
 * and then makes the given view clickable again. The collapse is a separate 300 ms view Animation,
 * and clickability returns only when that second animation ends.
 */
package app.calendar.model

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.ui.CollapseAnimation
import app.ui.ViewAnimations
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class CollapseListAnimatorListener(
    private val fragment: CalendarFragment,
    private val view: View
) : ViewAnimations.EmptyAnimatorListener() {

    override fun onAnimationEnd(animation: Animator?) {
        collapse(
            fragment.binding.facultiesListScrollView,
            object : ViewAnimations.EmptyAnimationListener() {
                override fun onAnimationEnd(animation: Animation?) {
                    view.isClickable = true
                }
            }
        )
    }
}

// Animates the view from its measured height down to 0
private fun collapse(
    view: View,
    listener: Animation.AnimationListener?
) {
    // measuredHeight is read when the animation is created, so a view that has not yet been
    // measured starts from 0.
    val animation = CollapseAnimation(view, view.measuredHeight, 0)
    animation.setAnimationListener(listener)
    animation.duration = 300
    view.startAnimation(animation)
}
