/*
 * Shows a title and a value side by side in an inflated layout. setInfo hides either part, or the
 * whole line, depending on its input.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

class InfoLineView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(
    context, attrs, defStyleAttr
) {
    private val titleView: TextView
    private val valueView: TextView

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_info_line, this)
        titleView = findViewById(R.id.infoTitle)
        valueView = findViewById(R.id.infoValue)
    }

    /**
     * A null title or value hides the whole line. An empty string hides only its own text view, so
     * ("Grade", "") shows just the title.
     */
    fun setInfo(title: String?, value: String?): InfoLineView {
        if (title == null || value == null) {
            this.visibility = GONE
            return this
        }
        titleView.visibility = if (title.isEmpty()) GONE else VISIBLE
        valueView.visibility = if (value.isEmpty()) GONE else VISIBLE
        titleView.text = title
        valueView.text = value
        this.visibility = VISIBLE
        return this
    }
}
