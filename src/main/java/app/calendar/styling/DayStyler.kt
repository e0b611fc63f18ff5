/*
 * Sets the text colour and alpha of a month-grid day label from a CalendarAttributes config. Days
 * outside the shown month get disabledColor and alphaFactor; days inside it get their entry in
 * dayColors, or else dayTextColor. resetDay simply reapplies style.
 */
package app.calendar.styling

import android.view.View
import android.widget.TextView
import app.calendar.CalendarAttributes
import java.util.Calendar
import pl.edu.pw.mobilny.R

/**
 * Colours of a day cell of the month grid; days outside the shown month are dimmed.
 */
object DayStyler {

    /**
     * The colour loaded for the day, or the highlight colour when it has none.
     */
    fun dayColor(day: Calendar, config: CalendarAttributes, month: Int): Int =
        config.dayColors[day] ?: config.highlightColor

    fun selectedColor(day: Calendar, config: CalendarAttributes, month: Int): Int =
        dayColor(day, config, month)

    fun style(day: Calendar, view: View, config: CalendarAttributes, month: Int) {
        val label = view.findViewById<TextView>(R.id.dateLabel)
        val inMonth = day.get(Calendar.MONTH) == month
        // Cleared on every call so a label styled earlier loses any background it was given.
        label.background = null
        label.setTextColor(
            when {
                !inMonth -> config.disabledColor
                else -> config.dayColors[day] ?: config.dayTextColor
            }
        )
        label.alpha = if (inMonth) 1f else config.alphaFactor
    }

    fun resetDay(day: Calendar, view: View, config: CalendarAttributes, month: Int) =
        style(day, view, config, month)
}
