/*
 * Animates a test node's details panel open or closed, picking the direction by whether the panel
 * is currently GONE, then turns the expand button half a turn. The button's accessibility label is
 * swapped to match, and opening also refreshes the node's chart.
 */
package app.course.tests.folder

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.ui.ExpandAnimation
import app.ui.runSuspendCatching
import helpers.AnimationHelper
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

internal class ExpandToggle(private val infoView: TestNodeInfoView) {
    suspend fun toggle() {
        val extendedContainer = infoView.extendedContainer

        if (extendedContainer.visibility == View.GONE) {
            // The panel is measured at the info view's exact width with unbounded height to learn
            // its natural height, e.g. 240 px, which becomes the animation's end height.
            val expandAnimation = extendedContainer.let {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(infoView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                val targetHeight = it.measuredHeight

                // Shrinking to 1 px before making it visible keeps the panel from flashing at full
                // height before the animation grows it.
                it.layoutParams.height = 1
                it.visibility = View.VISIBLE

                ExpandAnimation(
                    it,
                    1,
                    targetHeight
                )
            }

            expandAnimation.setAnimationListener(null)
            expandAnimation.duration = 300L
            extendedContainer.startAnimation(expandAnimation)

            infoView.expandButton.contentDescription =
                infoView.context.getString(R.string.accessibility_hide)

            // The chart is refreshed only when expanding, and toggle does not return until this
            // call finishes.
            runSuspendCatching {
                infoView.updateChart()
            }
        } else {
            val animation = AnimationHelper.createHeightAnimation(extendedContainer, extendedContainer.measuredHeight, 0, null)
            animation.duration = 300L
            extendedContainer.startAnimation(animation)

            infoView.expandButton.contentDescription =
                infoView.context.getString(R.string.accessibility_expand)
        }

        // The same 0 to 180 degree turn about the button's centre runs in both directions, lasting
        // 300 ms like the panel.
        val animation = RotateAnimation(
            0.0f, 180.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        AnimationHelper.prepareAnimation(animation, null, infoView.expandButton)
        animation.duration = 300L
        infoView.expandButton.startAnimation(animation)
    }
}
