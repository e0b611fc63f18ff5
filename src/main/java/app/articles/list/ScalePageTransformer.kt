/*
 * Zoom-out transition for ViewPager pages. Pages within one page width of the centre shrink toward
 * 85% size and fade toward 50% alpha as they move away. Pages beyond that range become fully
 * transparent.
 */
package app.articles.list

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

class ScalePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        var alpha = 0f
        when {
            // Left of -1 only alpha is set, to 0; scale and translation keep their last values.
            position < -1 -> view.alpha = alpha
            position <= 1 -> { // [-1,1]
                // Scale is 1 at the centre and floors at 0.85; for example, position 0.1 gives
                // 0.9, and position 0.5 gives 0.85.
                val scaleFactor = max(MIN_SCALE,
                    (1 - abs(position)))
                val verticalMargin = pageHeight * (1 - scaleFactor) / 2
                val horizontalMargin = pageWidth * (1 - scaleFactor) / 2
                if (position < 0)
                    // Pulls the shrunken page inward; at 1000x1000 and scale 0.9 the shift is
                    // 50-25=25 px.
                    view.translationX = horizontalMargin - verticalMargin / 2
                else
                    view.translationX = -horizontalMargin + verticalMargin / 2

                // Scale the page down (between MIN_SCALE and 1)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // Fade the page relative to its size.
                alpha = (MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA))
                // Alpha rises linearly from 0.5 at scale 0.85 to 1 at scale 1; scale 0.9 gives
                // about 0.67.
                view.alpha = alpha
            }
            else -> { // [1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = alpha
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
