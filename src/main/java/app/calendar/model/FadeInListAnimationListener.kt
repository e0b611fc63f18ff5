/*
 * When a view Animation ends, fades the calendar fragment's faculties list back to full opacity,
 * then makes the given view clickable again. The fade runs on the scroll view's
 * ViewPropertyAnimator, so clickability is restored by that animator's listener, not by this one.
 */
package app.calendar.model

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.ui.ViewAnimations
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class FadeInListAnimationListener(
    private val fragment: CalendarFragment,
    private val view: View
) : ViewAnimations.EmptyAnimationListener() {

    override fun onAnimationEnd(animation: Animation?) {
        fragment.binding.facultiesListScrollView.animate()
            .alpha(1f)
            .setListener(
                object : ViewAnimations.EmptyAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        view.isClickable = true
                    }
                }
            )
            .start()
    }
}
