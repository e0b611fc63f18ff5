/*
 * Measures every page child at the given width with an almost unbounded AT_MOST height, then hands
 * the tallest height as an exact spec to ViewPager's own measuring.
 */
package pl.fendetra.colorfulcalendar.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import kotlin.math.max

/**
 * A ViewPager as tall as its tallest page.
 */
class WrappingViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Int.MAX_VALUE shr 2 fits in the size bits that MeasureSpec leaves after its two mode
            // bits.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
            height = max(height, child.measuredHeight)
        }
        // With no children, or only zero-height ones, the parent's own spec is kept.
        val heightSpec = if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
