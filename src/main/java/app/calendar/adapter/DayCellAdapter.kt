/*
 * Builds one grid cell per date for a single displayed month. Each cell shows its day number and
 * up to four decoration icons from properties.dayDecorations, which is keyed by Calendar. Icons
 * for days outside currentMonth are dimmed by alphaFactor, and an overflow icon appears when a day
 * has more than four decorations. Today's cell gets a tinted circle background; every other day is
 * styled by DayStyler.style against currentMonth.
 */
package app.calendar.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.calendar.CalendarAttributes
import app.calendar.styling.DayStyler
import app.calendar.toEpochDay
import java.util.Calendar
import java.util.Date
import pl.edu.pw.mobilny.R

class DayCellAdapter(
    context: Context,
    val properties: CalendarAttributes,
    dates: List<Date>,
    month: Int
) : ArrayAdapter<Date>(context, R.layout.calendar_item, dates) {

    /**
     * This wraps month into 0..11 when month is -12 or more: -1 becomes 11 and 12 becomes 0.
     */
    val currentMonth = (month + 12) % 12
    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view keeps its old icon state, so each used icon is made visible and opaque below.
        val view: View = convertView ?: inflater.inflate(R.layout.calendar_item, parent, false)
        val label = view.findViewById<TextView>(R.id.dateLabel)
        val iconMore = view.findViewById<ImageView>(R.id.iconMore)
        val icons = listOf(R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4).map {
            view.findViewById<ImageView>(it)
        }

        val dateValue = properties.cloneToday()
        // The date comes from a clone of today's Calendar whose time is overwritten. The !! throws
        // if the item is null.
        dateValue.time = getItem(position)!!
        view.setTag(dateValue)

        // Decorations are found only when a map key equals this Calendar instance. A missing entry
        // yields no icons.
        val icondata = properties.dayDecorations[dateValue] ?: listOf()

        // Slots with no decoration are set to GONE. Filled slots start fully opaque and are dimmed
        // only for dates outside currentMonth.
        for (i in 0..3) {
            if (icondata.size <= i) {
                icons[i].setVisibility(View.GONE)
                continue
            }

            icons[i].setImageDrawable(icondata[i])
            icons[i].setVisibility(View.VISIBLE)
            icons[i].alpha = 1f

            if (dateValue.get(Calendar.MONTH) == currentMonth) {
                continue
            }
            icons[i].alpha = properties.alphaFactor
        }
        iconMore.setVisibility(View.INVISIBLE)
        // With exactly three icons, the fourth slot becomes INVISIBLE instead of GONE, so it still
        // takes up space.
        if (icondata.size == 3) {
            icons[3].setVisibility(View.INVISIBLE)
        }
        // With six decorations, icons one to three are shown, the fourth slot is hidden, and the
        // tinted overflow icon appears. Exactly four decorations show all four icons and no
        // overflow icon.
        if (icondata.size > 4) {
            icons[3].setVisibility(View.INVISIBLE)
            iconMore.setVisibility(View.VISIBLE)
            iconMore.setColorFilter(properties.disabledColor, PorterDuff.Mode.MULTIPLY)
            iconMore.alpha = 1f
            if (dateValue.get(Calendar.MONTH) != currentMonth) {
                iconMore.alpha = properties.alphaFactor
            }
        }

        if (dateValue.toEpochDay() == properties.cloneToday().toEpochDay()) {
            // The tint uses the date's own month rather than currentMonth.
            val color =
                DayStyler.dayColor(dateValue, properties, dateValue.get(Calendar.MONTH))
            val dayCircle = view.findViewById<TextView>(R.id.dateLabel)
            val drawable = properties.context.getDrawable(R.drawable.background_circle_today)
            // If getDrawable returns null, setBackground(null) leaves the label with no
            // background.
            drawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            dayCircle.setBackground(drawable)
            dayCircle.setTextColor(properties.selectedTextColor)
        } else {
            DayStyler.style(dateValue, view, properties, currentMonth)
        }

        label.setText(dateValue.get(Calendar.DAY_OF_MONTH).toString())
        // The separator is recoloured on every bind, including recycled views.
        view.findViewById<View>(R.id.separator).setBackgroundColor(properties.titleColor)
        return view
    }
}
