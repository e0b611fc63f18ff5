/*
 * Expands or collapses the details section of a ProtocolGradesInfoView over 300 ms and spins the
 * more info arrow. Whether the section is open is read from its current visibility, so a fresh
 * instance per tap needs no state of its own.
 */
package app.grade.edit

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import app.ui.ExpandAnimation
import pl.edu.pw.mobilny.R

class ProtocolGradesToggleAnimation(private val owner: ProtocolGradesInfoView) {
    fun toggle() {
        when (owner.extendedContainer.visibility) {
            View.GONE -> {
                val container = owner.extendedContainer
                // Measuring at the owner's exact width with an unspecified height gives the
                // section's natural height, for example 240 px, which becomes the animation target
                // while the section is still GONE.
                container.measure(
                    View.MeasureSpec.makeMeasureSpec(owner.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                val targetHeight = container.measuredHeight
                // The height drops to 1 before the section is made visible, so growth starts from
                // 1 rather than from full size.
                container.layoutParams.height = 1
                container.visibility = View.VISIBLE

                val anim = ExpandAnimation(container, 1, targetHeight)
                anim.setAnimationListener(null)
                anim.duration = 300
                container.startAnimation(anim)
                owner.moreInfoButton.contentDescription =
                    owner.context.getString(R.string.accessibility_hide)
            }
            else -> {
                val target = owner.extendedContainer
                // Collapses from the height measured at the last layout pass down to 0.
                val anim = ExpandAnimation(target, target.measuredHeight, 0)
                anim.setAnimationListener(null)
                anim.duration = 300
                target.startAnimation(anim)

                owner.moreInfoButton.contentDescription =
                    owner.context.getString(R.string.accessibility_expand)
            }
        }

        val moreInfoButton = owner.moreInfoButton
        val rotateAnim = RotateAnimation(
            0.0f, 180.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnim.setAnimationListener(null)
        rotateAnim.duration = 300
        moreInfoButton.startAnimation(rotateAnim)
    }
}
