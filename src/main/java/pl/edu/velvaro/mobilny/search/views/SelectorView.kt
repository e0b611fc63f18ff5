/*
 * Shows a horizontally scrolling row of text tabs, one of which is marked selected. setItems
 * rebuilds the row from pairs of label resource id and callback, then highlights the first tab.
 * Tapping a tab selects it and then runs its callback, and clickItem triggers a tab by index.
 */
package pl.edu.velvaro.mobilny.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.setOnClickWithContext
import pl.edu.pw.mobilny.R

class SelectorView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {
    val inflater = LayoutInflater.from(context)
    val itemsLayout: LinearLayout

    init {
        // The base layout must be inflated into this view first, so that the selectorItems
        // container exists for findViewById.
        inflater.inflate(R.layout.selector_view_base, this)

        itemsLayout = this.findViewById(R.id.selectorItems)
    }

    fun setItems(items: List<Pair<Int, (position: Int, view: TextView) -> Unit>>)  = this.apply  {
        itemsLayout.removeAllViews()
        items.forEachIndexed { i, f ->
            val view = inflater.inflate(R.layout.selector_view_item, this, false) as TextView
            // The first value of each pair is a string resource id, and it is resolved here for
            // the label.
            view.text = context.getString(f.first)
            view.setOnClickWithContext {
                // Selection is updated before the callback runs, so the callback sees this tab
                // already selected.
                this@SelectorView.setSelectedItem(i)
                f.second(i, view)
            }
            itemsLayout.addView(view)
        }

        // This only moves the highlight to the first tab and does not run its callback. With an
        // empty list there are no children, so nothing happens.
        this.setSelectedItem(0)
    }

    /**
     * Marks only the child at the given index as selected and scrolls to its x and y. An index
     * outside 0 until childCount clears every selection and does not scroll.
     */
    fun setSelectedItem(number: Int) = this.apply {
        val n = itemsLayout.childCount

        for (i in 0 until n) {
            val view = itemsLayout.getChildAt(i) as TextView
            if (number == i) {
                view.isSelected = true
                this.scrollTo(view.x.toInt(), view.y.toInt())
            } else {
                view.isSelected = false
            }
        }
    }

    fun clickItem(number: Int) {
        // Out-of-range indices are ignored, while a valid one goes through the tab's click
        // handling just like a tap.
        if (number in (0 until itemsLayout.childCount)) {
            itemsLayout.getChildAt(number).performClick()
        }
    }

}
