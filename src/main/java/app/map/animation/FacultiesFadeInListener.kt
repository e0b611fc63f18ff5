/*
 * When a view Animation ends, the faculties list scroll view fades to full opacity and the given
 * view becomes clickable again after the fade. The repeat and start callbacks do nothing.
 */
package app.map.animation

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

internal class FacultiesFadeInListener(private val fragment: UniversityMapFragment,
                                       private val view: View) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        fragment.binding.facultiesListScrollView.animate()
                .alpha(1.0f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) { }

                    override fun onAnimationEnd(animation: Animator) {
                        // Clicks come back only when the fade ends, not when the first animation
                        // ends.
                        view.isClickable = true
                    }

                    override fun onAnimationCancel(animation: Animator) { }
                    override fun onAnimationStart(animation: Animator) { }
                })
                .start()
    }
}
