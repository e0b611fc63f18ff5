/*
 * Toggles a card item between collapsed and expanded, using the extended container's visibility to
 * choose the direction. If the container is gone, it is measured at the item's width, made
 * visible, and grown from 1 pixel to that height over 300 ms. Otherwise it shrinks from its last
 * measured height to 0. Each branch also updates the basic container's accessibility description
 * and the presenter's stateOpen. In both cases the show-more button rotates 180 degrees.
 */
package app.ui.myeid

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import helpers.AnimationHelper
import pl.edu.pw.mobilny.R

fun EidCardItemView.ToggleExpandAnimation() {
    if (extendedContainer.visibility == View.GONE) {
        // expand
        (extendedContainer.apply {
            // The exact width makes the content wrap as it will be laid out, and the unspecified
            // height yields the full content height as the animation target.
            measure(View.MeasureSpec.makeMeasureSpec(this@ToggleExpandAnimation.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        }.let {
            it to it.measuredHeight
        }).let { (view, targetHeight) ->
            view.layoutParams.height = 1
            view.visibility = View.VISIBLE
            view.startAnimation(ExpandAnimation(view, 1, targetHeight).apply {
                setAnimationListener(null)
                duration = 300
            })

        }
        basicContainer.contentDescription = "${title.text}, ${context.getString(R.string.accessibility_hide)}"
        presenter?.stateOpen = true
    } else {
        // collapse
        (extendedContainer.let {
            // Starts the collapse from the height recorded by the last measure pass rather than
            // the current layout height.
            it to it.measuredHeight
        }).let { (view, initialHeight) ->
            view.startAnimation(CollapseAnimation(view, initialHeight, 0).apply {
                setAnimationListener(null)
                duration = 300
            })
        }
        basicContainer.contentDescription = "${title.text}, ${context.getString(R.string.accessibility_expand)}"
        presenter?.stateOpen = false
    }
    showMoreButton.let { view ->
        view.startAnimation(
                RotateAnimation(
                        0f, 180f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                ).also {
                    AnimationHelper.prepareAnimation(it, null, view)
                    it.duration = 300
                }
        )
    }
}
