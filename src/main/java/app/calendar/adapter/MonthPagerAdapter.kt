/*
 * Builds a 23-page month pager in which page 11 shows the current month and each page is a grid of
 * day cells. instantiateItem inflates a page, fills it with fillMonthGrid and wires day clicks. A
 * click updates the selected day and view in the shared config, then restyles the old and new
 * cells. In compact mode the grid stays hidden while loadEvents fetches event data for the
 * neighbouring months, merges it into config and refills the grid.
 */
package app.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.calendar.CalendarAttributes
import app.calendar.clearTime
import app.calendar.styling.DayStyler
import app.calendar.toEpochDay
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONTH
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R

class MonthPagerAdapter(val context: Context,
                        val config: CalendarAttributes) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    /**
     * Every page reports as changed, so notifyDataSetChanged destroys and re-instantiates pages,
     * rebuilding grids from the current config.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /**
     * Eleven months on each side of the current month, matching the position - 11 offset used
     * below.
     */
    override fun getCount() = 23

    /**
     * The page view itself is the key returned by instantiateItem, so isViewFromObject compares by
     * equality.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.calendar_month_grid, null)
        val gridView = view.findViewById<View>(R.id.gridView) as GridView
        val progressBar = view.findViewById<View>(R.id.progressBar)
        fillMonthGrid(gridView, position)
        gridView.setOnItemClickListener { adapterView, clickedView, adapterPos, _ ->
            val clickedDate = config.cloneToday().also { it.time = adapterView.getItemAtPosition(adapterPos) as Date }
            val currentMonth = (adapterView.adapter as DayCellAdapter).currentMonth

            // Only days of the displayed month can be selected
            if (clickedDate.get(MONTH) == currentMonth) {
                // The previous selection is captured before the listener runs and before the
                // fields are overwritten, so its cell can be restyled.
                val oldDate = config.selectedDay
                val oldView = config.calendarView
                config.dateClickListener?.onDateSelected(clickedDate)

                // Today's cell keeps its own styling, so the old selection is reset only when it
                // was not today.
                if (oldView != null && oldDate != null && oldDate.toEpochDay() != config.cloneToday().toEpochDay())
                    DayStyler.resetDay(oldDate, oldView, config, oldDate.get(MONTH))

                config.selectedDay = clickedDate
                config.calendarView = clickedView
                // The selected circle, tinted by MULTIPLY, is applied unless the clicked day is
                // today.
                if (config.cloneToday().toEpochDay() != clickedDate.toEpochDay()) {
                    val color = DayStyler.selectedColor(clickedDate, config, clickedDate.get(MONTH))
                    clickedView.findViewById<TextView>(R.id.dateLabel).apply {
                        background = config.context.getDrawable(R.drawable.background_circle_selected)?.also { it.setColorFilter(color, PorterDuff.Mode.MULTIPLY) }
                    }
                }
            }
        }
        container.addView(view)

        if (config.isCompact) {
            gridView.visibility = View.INVISIBLE
            progressBar!!.visibility = View.VISIBLE
            // Runs on the main thread; loadEvents suspends while the listener's loads are awaited.
            GlobalScope.launch(Dispatchers.Main) {
                loadEvents(gridView, progressBar, position)
            }
        }
        return view
    }

    suspend fun loadEvents(gridView: GridView, progressBar: View, position: Int) {
        val currentDate = config.cloneToday().also {
            it.add(MONTH, position - 11)
            it.set(DAY_OF_MONTH, 1)
        }
        // Time is cleared before these month starts are looked up in or added to
        // config.selectedDays.
        currentDate.clearTime()
        val nextMonth = currentDate.clone() as Calendar
        nextMonth.add(MONTH, 1)
        val prevMonth = currentDate.clone() as Calendar
        prevMonth.add(MONTH, -1)
        // Each async sits in its own coroutineScope, which waits for it to finish, so the three
        // months load one after another. For page 11 in March, the ranges are February–March,
        // March–April and April–May.
        try {
            // Months that were not loaded yet get their decorations and colors merged into the config
            listOf(prevMonth, currentDate, nextMonth).filter { !config.selectedDays.contains(it) }.map { Pair(it, coroutineScope { async { config.pageChangeListener?.loadEvents(it, (it.clone() as Calendar).apply { add(MONTH, 1) }) } }) }.toMap().mapValues { it.value.await() }.filterValues { it != null }.forEach {

                // first holds decorations and second colors; fetched entries overwrite existing
                // ones for the same day.
                val decor = config.dayDecorations.toMutableMap().also { dec -> dec.putAll(it.value!!.first) }
                config.setDayDecorations(decor)

                val colors = config.dayColors.toMutableMap().also { col -> col.putAll((it.value!!).second) }
                config.setDayColors(colors)
                // Marks the month as loaded so later pages skip refetching it.
                config.selectedDays.add(it.key)
            }
        } catch (e: Exception) {
            // The error is reported with the current month's range, and the grid is still refilled
            // and shown below.
            config.pageChangeListener!!.onLoadError(e, currentDate, nextMonth)
        }
        // Refilled after merging so cells read the updated decorations and colors.
        fillMonthGrid(gridView, position)
        progressBar.visibility = View.GONE
        gridView.visibility = View.VISIBLE
    }

    fun fillMonthGrid(gridView: GridView, position: Int) {
        // Page 11 shows the current month
        val currentDate = config.cloneToday().also { it.add(MONTH, position - 11) }
        // Start of the grid: first day of the week containing the 1st of the month
        val calendarDays = (currentDate.clone() as Calendar).apply {
            this[DAY_OF_MONTH] = 1
            var pos = this[DAY_OF_WEEK]
            // With Monday first (2) and the 1st on a Sunday (1), pos becomes 8, which steps back
            // six days. With Sunday first and the 1st on a Wednesday (4), it steps back three
            // days.
            if (pos < this.firstDayOfWeek) {
                pos += 7
            }
            add(DAY_OF_MONTH, -(pos - this.firstDayOfWeek))
        }

        val endDate = (calendarDays.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 35) }
        // If day 35 of the grid is still in the month, five weeks cannot cover it. For example, a
        // 31-day month starting on Saturday, with Sunday first, reaches its 30th there and gets 42
        // cells.
        val howMany: Int = if (endDate[Calendar.MONTH] == currentDate[MONTH]) 42 else 35

        val day = (0 until howMany).map {
            (calendarDays.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, it) }
                    .time
        }
        gridView.adapter = DayCellAdapter(context, config, day, currentDate[MONTH])
        gridView.tag = position
    }
}
