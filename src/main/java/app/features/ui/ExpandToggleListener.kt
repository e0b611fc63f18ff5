/*
 * Toggles an item's details group with a 300 ms height animation: from 1 px to its measured height
 * when hidden, or down to 0 when visible, while spinning the show-more button.
 */
package app.features.ui

import android.view.View
import android.view.animation.RotateAnimation
import app.ui.ExpandAnimation

class ExpandToggleListener(private val itemView: FeatureItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        val layout = itemView.binding.group
        val layoutVisibility = layout.visibility

        if (layoutVisibility != View.VISIBLE) {
            // A measure spec of 0 is UNSPECIFIED, so the group reports its natural height at the
            // item's exact width.
            layout.measure(View.MeasureSpec.makeMeasureSpec(itemView.width, View.MeasureSpec.EXACTLY), 0)
            val height = layout.measuredHeight

            // Starting at 1 px before making it visible keeps the group from appearing at full
            // size before the animation grows it.
            layout.layoutParams.height = 1
            layout.visibility = View.VISIBLE

            val focalAnim = ExpandAnimation(layout, 1, height)
            focalAnim.setAnimationListener(null)
            focalAnim.duration = 300

            layout.startAnimation(focalAnim)
        }
        else {
            val oldHeight = layout.measuredHeight
            val collapseAnim = ExpandAnimation(layout, oldHeight, 0)
            collapseAnim.setAnimationListener(null)
            collapseAnim.duration = 300
            layout.startAnimation(collapseAnim)
        }

        val img = itemView.binding.btnShowMoreInfo
        img.apply {
            // Every click rotates 0 to 180 degrees about the icon's centre.
            val animation = RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            animation.setAnimationListener(null)
            animation.duration = 300
            startAnimation(animation)
        }
    }
}
