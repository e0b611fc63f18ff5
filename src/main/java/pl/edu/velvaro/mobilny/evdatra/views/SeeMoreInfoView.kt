/*
 * Inflates a layout with a single title view and fills it from the first entry of the checkable
 * styleable set, using an empty string when that attribute is absent. recycle in the finally block
 * releases the attribute array even if the read fails.
 */
package pl.edu.velvaro.mobilny.evdatra.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.core.StyleableIds
import pl.edu.pw.mobilny.R

class SeeMoreInfoView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0) {
    private val titleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_evdatra_see_more_info, this)
        titleView = findViewById(R.id.title)
        context.theme.obtainStyledAttributes(attrs, StyleableIds.checkableStyleables, 0, 0).apply {
            try {
                // Attribute index 0: title
                val title = getString(0) ?: ""

                titleView.text = title

            }
            finally {
                recycle()
            }
        }
    }
}
