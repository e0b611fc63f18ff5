/*
 * Click handler for a GradesNodeView that uses the visibility of its extended info container as
 * its only state: GONE means closed. Opening measures the container at the points card's width,
 * animates its height from 1 pixel to that measured height, then loads grades. Closing animates
 * the height down to 0. Either way the show-more arrow rotates and its accessibility text is
 * flipped.
 */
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
 * Toggle for expand body of GradesNodeView; loads the grade chart when it opens.
 */
class ToggleFolderLambda(private val host: GradesNodeView) {

  suspend operator fun CoroutineScope.invoke(self: View): Unit = with(host) {
    if (extendedInfoContainer.visibility == View.GONE) {
      // expand: the container must know its full height before the animation starts
      val targetContainer = extendedInfoContainer
      targetContainer.measure(
        View.MeasureSpec.makeMeasureSpec(mPointsCard.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.UNSPECIFIED
      )
      val expandedHeight = targetContainer.measuredHeight
      // Setting the height to 1 before the view becomes visible keeps it from showing at full size
      // before the first animation frame.
      targetContainer.layoutParams.height = 1
      targetContainer.visibility = View.VISIBLE

      val expandAnimation = ExpandAnimation(targetContainer, 1, expandedHeight)
      expandAnimation.setAnimationListener(null)
      expandAnimation.duration = 300
      targetContainer.startAnimation(expandAnimation)

      showMoreButton.contentDescription = context.getString(R.string.accessibility_hide)

      // Loading starts after the animation is under way, so the container opens while the grades
      // are fetched.
      runSuspendCatching { loadGrades() }
    } else {
      // contract
      val container = extendedInfoContainer
      val collapseAnimation = AnimationHelper.createHeightAnimation(container, container.measuredHeight, 0, null)
      collapseAnimation.duration = 300
      container.startAnimation(collapseAnimation)

      showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    val imageChangerRotate = RotateAnimation(
      0f,
      180f,
      Animation.RELATIVE_TO_SELF,
      0.5f,
      Animation.RELATIVE_TO_SELF,
      0.5f
    )
    AnimationHelper.prepareAnimation(imageChangerRotate, null, showMoreButton)
    imageChangerRotate.duration = 300
    showMoreButton.startAnimation(imageChangerRotate)
  }
}
