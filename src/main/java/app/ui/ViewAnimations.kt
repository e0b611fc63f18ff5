package app.ui

import android.animation.Animator
import android.view.View
import android.view.animation.Animation

object ViewAnimations {

    /**
     * Show the view with an expanding animation.
     * @param view View to expand
     * @param parentView Parent view whose width is used to measure the view
     * @param duration Duration of the animation in milliseconds
     * @param listener Animation listener to use, or null for none
     * @param collapsedHeight Height to start expanding from
     */
    fun expandView(
            view: View,
            parentView: View,
            duration: Int = 300,
            listener: Animation.AnimationListener? = null,
            collapsedHeight: Int = 1) {

        // Measures at the parent's exact width with no limit on height, giving the full height the
        // view's content needs.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = view.measuredHeight

        // Starts at collapsedHeight, default 1 pixel, instead of 0.
        view.layoutParams.height = collapsedHeight
        // The view must be visible before the animation starts, or the growing height would not be
        // drawn.
        view.visibility = View.VISIBLE

        // heightSpec holds the measured pixel height, not a MeasureSpec, and is the height the
        // animation grows to.
        val animation = ExpandAnimation(view, collapsedHeight, heightSpec)
        animation.setAnimationListener(listener)
        animation.duration = duration.toLong()
        view.startAnimation(animation)
    }

    /**
     * Empty implementations so subclasses override only the callbacks they need.
     */
    open class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator?) {}

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Empty implementations so subclasses override only the callbacks they need.
     */
    open class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation?) {}

        override fun onAnimationStart(animation: Animation) {}
    }
}
