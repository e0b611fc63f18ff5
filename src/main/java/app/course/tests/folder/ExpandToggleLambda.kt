package app.course.tests.folder

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.ui.ExpandAnimation
import app.ui.runSuspendCatching
import helpers.AnimationHelper
import kotlinx.coroutines.CoroutineScope
import pl.edu.pw.mobilny.R

/**
 * Toggle for expand body of PointsNodeView.
 */
class ExpandToggleLambda(private val host: PointsNodeView) {

  suspend operator fun CoroutineScope.invoke(self: View): Unit = with(host) {

    // Visibility of the container is the only expand/collapse state; GONE means collapsed,
    // anything else collapses.
    if (extendedInfoContainer.visibility == View.GONE) {
      // expand

      // Prepare extended info container. It must know its measured height at the beginning
      // of the animation.
      val targetContainer = extendedInfoContainer
      val parentWidth = pointsCard.getWidth()
      // Width is fixed to the card's width and height left unspecified, so the measured height is
      // the full content height at that width.
      targetContainer.measure(
        View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.UNSPECIFIED
      )
      val expandedHeight = targetContainer.getMeasuredHeight()
      val params = targetContainer.layoutParams
      // Starting at 1 pixel lets the container grow from almost nothing once made visible,
      // avoiding a one-frame flash at full height.
      params.height = 1
      targetContainer.visibility = View.VISIBLE

      // apply animation
      val expandAnimation = ExpandAnimation(targetContainer, 1, expandedHeight)
      expandAnimation.setAnimationListener(null)
      expandAnimation.duration = 300
      targetContainer.startAnimation(expandAnimation)

      // change content description for screen readers
      showMoreButton.contentDescription =
        context.getString(R.string.accessibility_hide)


      // Load and set dynamic data
      runSuspendCatching { loadPoints() }

    } else {
      // contract
      // apply animation
      val container = extendedInfoContainer
      // Collapse starts from the last measured height, so it shrinks from the expanded size down
      // to zero.
      val collapseAnimation = AnimationHelper.createHeightAnimation(container, container.measuredHeight, 0, null)
      collapseAnimation.duration = 300
      container.startAnimation(collapseAnimation)

      // change content description for screen readers
      showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    // animate showMoreImageButton rotation
    val targetButton = showMoreButton
    val imageChangerRotate = RotateAnimation(
      0f,
      180f,
      Animation.RELATIVE_TO_SELF,
      0.5f,
      Animation.RELATIVE_TO_SELF,
      0.5f
    )
    // The same 0 to 180 degree rotation runs on both expand and collapse.
    AnimationHelper.prepareAnimation(imageChangerRotate, null, targetButton)
    imageChangerRotate.duration = 300

    targetButton.startAnimation(imageChangerRotate)
  }
}
