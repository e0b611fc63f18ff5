/*
 * Toggles the extended section of an ExpandableHtmlInfoView. If the section is gone, it is
 * measured at the card container's width and animated from a height of 1 to that measured height.
 * Otherwise it is animated from its last measured height down to 0. In both cases the show-more
 * button's accessibility description is switched and the button turns 180 degrees, all over the
 * same 300 ms.
 */
package app.evdatra.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import helpers.AnimationHelper
import kotlinx.coroutines.CoroutineScope
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView

class ExpandToggleLambda (
    private val infoView: ExpandableHtmlInfoView
) {
    private lateinit var scope: CoroutineScope
    private var view: View? = null

    /**
     * The direction is chosen only from extendedContainer's visibility. The scope and view
     * arguments are just stored in fields.
     */
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        this.scope = scope
        this.view = view
        val cardContainer = infoView.findViewById<View>(R.id.cardContainer)

        if (infoView.extendedContainer.visibility == View.GONE) {
            // Expand

            // This code measures the size that the container would have after we've
            // made it visible.
            val container = infoView.extendedContainer

            // An EXACTLY width with an UNSPECIFIED height lets the wrapped content report its full
            // height. cardContainer must already be laid out, or its width is 0.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(cardContainer.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            val height = container.measuredHeight
            // Start the expansion from a height of 1
            container.layoutParams.height = 1
            container.visibility = View.VISIBLE

            // For example, content that measures 240 px runs from 1 px to 240 px over 300 ms.
            val animation =  ExpandAnimation(container, 1, height)

            animation.setAnimationListener(null)
            animation.setDuration(300)

            container.startAnimation(animation)
            infoView.showMoreButton.contentDescription = infoView.context.getString(R.string.accessibility_hide)

        }
        else {
            // Collapse


            val container = infoView.extendedContainer
            // measuredHeight keeps the value from the expand pass or a later layout, and that
            // value becomes the start height of the collapse.
            val expandedHeight = container.measuredHeight

            val animation =  CollapseAnimation(container, expandedHeight, 0)
            animation.setAnimationListener(null)
            animation.setDuration(300)

            container.startAnimation(animation)
            infoView.showMoreButton.contentDescription = infoView.context.getString(R.string.accessibility_expand)

        }
        run {
            // Rotate the button to mirror the expanded/collapsed state
            val v = infoView.showMoreButton
            // Pivots of 0.5 relative to self turn the button about its own centre. The same 0 to
            // 180 turn runs in both directions.
            val rotateAnim = RotateAnimation(0.0f, 180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)

            AnimationHelper.prepareAnimation(rotateAnim, null, v)
            rotateAnim.duration = 300
            v.startAnimation(rotateAnim)
        }
    }
}
