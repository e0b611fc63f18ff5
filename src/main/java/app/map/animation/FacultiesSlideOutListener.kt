/*
 * When an Animator finishes, the faculties list collapses from its current measured height to
 * zero, and the given view becomes clickable once the collapse ends. This chains two animation
 * systems, an Animator first and then a view Animation.
 */
package app.map.animation

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.ui.CollapseAnimation
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

internal class FacultiesSlideOutListener(private val fragment: UniversityMapFragment,
                                         private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) { }

    override fun onAnimationEnd(animation: Animator) {
        // The start height is read when the first animation ends, so it is the list's height at
        // that moment.
        val a = CollapseAnimation(
                fragment.binding.facultiesListScrollView,
                fragment.binding.facultiesListScrollView.measuredHeight,
                0
        )

        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                view.isClickable = true
            }

            override fun onAnimationStart(animation: Animation) {}
        })

        // The collapse takes 300 ms.
        a.duration = 300
        fragment.binding.facultiesListScrollView.startAnimation(a)
    }

    override fun onAnimationCancel(animation: Animator) { }
    override fun onAnimationRepeat(animation: Animator) { }
}
