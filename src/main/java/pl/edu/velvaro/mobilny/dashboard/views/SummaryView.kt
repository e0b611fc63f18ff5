/*
 * Builds a titled dashboard section from an inflated layout, filling its title, button label,
 * empty-state text and button visibility from XML attributes at construction; callers then switch
 * between the empty message and the content container.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.StyleableIds
import pl.edu.pw.mobilny.R

class SummaryView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {

    val titleView: TextView
    val moreButton: Button
    val emptyView: TextView
    val contentContainer: LinearLayout

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.fragment_dashboard_separator, this)

        titleView = findViewById(R.id.textViewTitle)
        moreButton = findViewById(R.id.buttonMore)
        emptyView = findViewById(R.id.textViewEmpty)
        contentContainer = findViewById(R.id.layoutContainer)

        // Attributes are read by index from StyleableIds.dialogStyleables, and the finally block
        // recycles the typed array even if a read throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableIds.dialogStyleables, 0, 0)
        try {
            titleView.text = typedArray.getString(3)
            moreButton.text = typedArray.getString(0)
            emptyView.text = typedArray.getString(2)
            // Index 1 defaults to false, so the button stays visible unless that attribute is set
            // to true.
            moreButton.visibility = if (typedArray.getBoolean(1, false)) View.GONE else View.VISIBLE
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Shows exactly one of the empty message and the content container, and returns this so the
     * call can be chained.
     */
    fun setItemsVisible(visible: Boolean): SummaryView {
        emptyView.visibility = if (visible) View.GONE else View.VISIBLE
        contentContainer.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
