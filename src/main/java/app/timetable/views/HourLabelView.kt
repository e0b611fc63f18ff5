/*
 * Draws one hour-column cell of a timetable grid: a centred block of hour labels with a thin
 * separator line on its right edge. The owner places it with setFrame, fills it with setHours and
 * switches its text color with setCurrentHour.
 */
package app.timetable.views

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.resolveColorAttribute
import pl.edu.pw.mobilny.R

class HourLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {

    private val hourText: TextView = TextView(context)

    /**
     * Each string becomes its own line, so ["8:00", "8:30"] shows as two stacked lines.
     */
    fun setHours(hours: List<String>) {
        hourText.text = TextUtils.join("\n", hours)
    }

    fun setFrame(frame: Rect) {
        // The cast requires the view to be attached to a parent that gives it margin layout
        // params. The frame becomes a size plus top-left margins, so (10, 20, 60, 80) gives a
        // 50x60 cell at margins 10 and 20.
        val layoutParams = layoutParams as MarginLayoutParams
        layoutParams.width = frame.right - frame.left
        layoutParams.height = frame.bottom - frame.top
        layoutParams.setMargins(
            frame.left,
            frame.top,
            0,
            0
        )

        setLayoutParams(layoutParams)
    }

    fun setCurrentHour(value: Boolean) {
        hourText.setTextColor(resolveColorAttribute(context, if (value) R.attr.colorAccent else R.attr.timetableTextColor))
    }

    init {
        // Hides the cell and all its children from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS

        val separatorView = View(context)
        separatorView.id = View.generateViewId()
        separatorView.setBackgroundColor(
            resolveColorAttribute(context, R.attr.separatorColor)
        )

        val separatorParams = LayoutParams(context.resources.getDimension(R.dimen.dp2).toInt(), LayoutParams.MATCH_PARENT)
        separatorParams.addRule(ALIGN_PARENT_RIGHT)
        separatorView.layoutParams = separatorParams
        addView(separatorView)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_LEFT)
        params.addRule(LEFT_OF, separatorView.id)
        params.addRule(CENTER_IN_PARENT)
        hourText.layoutParams = params
        hourText.gravity = Gravity.CENTER

        hourText.setTextColor(resolveColorAttribute(context, R.attr.timetableTextColor))
        addView(hourText)
    }
}
