/*
 * Drives the expand button of a PointsEditView: copies its inputs into state, then grows the
 * extended container from 1 px to its measured height when it is GONE or shrinks it from its
 * measured height to 0 otherwise, keeping the button's accessibility text and
 * currentState.expanded in step and rotating the button half a turn, all over 300 ms.
 */
package app.grades.edit

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import helpers.AnimationHelper
import app.ui.ExpandAnimation
import kotlinx.coroutines.CoroutineScope
import pl.edu.pw.mobilny.R

internal class ExpandToggleLambda(
    private val header: PointsEditView,
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        header.readInputsIntoState()

        val container = header.extendedContainer
        val parent = header.cardView

        // Only GONE counts as collapsed; a VISIBLE or INVISIBLE container takes the collapse
        // branch.
        if (container.visibility == View.GONE) {
            // Expand: measure and animate height growing
            container.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED,
            )
            // Measured at the card's exact width with unbounded height, so e.g. content needing
            // 480 px at that width yields 480.
            val targetHeight = container.measuredHeight
            // Set to 1 px before showing so no full-height frame appears ahead of the animation.
            container.layoutParams.height = 1
            container.visibility = View.VISIBLE

            ExpandAnimation(container, 1, targetHeight).apply {
                setAnimationListener(null)
                duration = 300
                container.startAnimation(this)
            }
            header.expandButton.contentDescription =
                header.context.getString(R.string.accessibility_hide)
            header.currentState.expanded = true
        } else {
            // Collapse: animate height shrinking
            AnimationHelper.createHeightAnimation(
                view = container,
                startHeight = container.measuredHeight,
                endHeight = 0,
                listener = null,
            ).apply {
                duration = 300
                container.startAnimation(this)
            }
            header.expandButton.contentDescription =
                header.context.getString(R.string.accessibility_expand)
            header.currentState.expanded = false
        }

        // Rotate expand button
        val button = header.expandButton
        val rotation = RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
        )
        AnimationHelper.prepareAnimation(rotation, null, button)
        rotation.duration = 300
        button.startAnimation(rotation)
    }
}
