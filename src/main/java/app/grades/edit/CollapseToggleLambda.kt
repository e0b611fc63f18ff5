/*
 * When invoked, reads the section's inputs, then expands or collapses its extended container
 * depending on whether it is GONE, updates the show-more button's accessibility text and
 * currentState.expanded to match, and spins that button 180 degrees; every animation lasts 300 ms.
 */
package app.grades.edit

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import helpers.AnimationHelper
import app.ui.ExpandAnimation
import kotlinx.coroutines.CoroutineScope
import pl.edu.pw.mobilny.R

internal class CollapseToggleLambda(
    private val section: GradeEditView,
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        section.readInputs()

        if (section.extendedContainer.visibility == View.GONE) {
            val container = section.extendedContainer
            val parent = section.cardContainer

            // Width is pinned to the card's width and height left UNSPECIFIED, so measuredHeight
            // is the content's natural height at that width, e.g. a 1080-px-wide card whose fields
            // need 640 px gives targetHeight 640.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED,
            )
            val targetHeight = container.measuredHeight
            // Shrunk to 1 before becoming visible so the first drawn frame matches the animation's
            // start height of 1.
            container.layoutParams.height = 1
            container.visibility = View.VISIBLE

            ExpandAnimation(container, 1, targetHeight).apply {
                setAnimationListener(null)
                duration = 300
                container.startAnimation(this)
            }
            section.showMoreButton.contentDescription = section.context.getString(R.string.accessibility_hide)
            section.currentState.expanded = true
        } else {
            val container = section.extendedContainer
            AnimationHelper.createHeightAnimation(
                view = container,
                startHeight = container.measuredHeight,
                endHeight = 0,
                listener = null,
            ).apply {
                duration = 300
                container.startAnimation(this)
            }
            section.showMoreButton.contentDescription = section.context.getString(R.string.accessibility_expand)
            section.currentState.expanded = false
        }

        val button = section.showMoreButton
        // Pivots on the button's centre and turns 0 to 180 degrees in both directions.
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
