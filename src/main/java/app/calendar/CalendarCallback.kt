/*
 * Builds a month calendar view with a title row, arrow buttons and a pager of month grids. The
 * constructor inflates the layout, reads the styled attributes into properties and wires each
 * arrow to step the pager one page back or forward. Month grids come from a MonthPagerAdapter,
 * which exists only while the view is enabled. Page changes go to a CalendarPageListener that is
 * given this view. displayedMonth and currentPosition are public state, and updateMonth only
 * stores the date, so updateHeader has to be called separately to redraw the title.
 */
package app.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.adapter.MonthPagerAdapter
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import pl.edu.pw.mobilny.R
import pl.fendetra.colorfulcalendar.views.WrappingViewPager

/**
 * Month calendar: a header with the month name and arrows over a pager of month grids. Page 11 of
 * the pager shows the current month.
 */
abstract class CalendarCallback(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Told which day the user tapped.
     */
    interface EventLoadListener {
        fun onDateSelected(date: Calendar)
    }

    /**
     * Told when the user moves to another month.
     */
    interface ClearCallback {
        fun onClear()
    }

    val properties: CalendarAttributes
    /**
     * Read by setCalendarEnabled each time a new adapter is set, to choose the page to show.
     */
    var currentPosition = 11
    var displayedMonth: Calendar
    private val pager: WrappingViewPager
    private val monthTitle: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this)
        // The TypedArray is recycled right after CalendarAttributes is built, so its values have
        // to be read inside that constructor.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
        properties = CalendarAttributes(context, array, this)
        array.recycle()
        // Needs properties, so it must come after their construction; it also supplies the
        // firstDayOfWeek for the weekday row.
        displayedMonth = properties.cloneToday()

        setBackgroundColor(properties.backgroundColor)
        pager = findViewById(R.id.calendarMonthViewPager)
        monthTitle = findViewById(R.id.calendarMonthTitle)
        findViewById<ImageButton>(R.id.calendarPreviousMonth).apply {
            setImageDrawable(properties.leftArrow)
            setOnClickListener { pager.currentItem = pager.currentItem - 1 }
        }
        findViewById<ImageButton>(R.id.calendarNextMonth).apply {
            setImageDrawable(properties.rightArrow)
            setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        }
        // The names of the weekdays over the grid's columns, from the first day of the week on.
        val weekdays = findViewById<LinearLayout>(R.id.calendarWeekdays)
        val names = DateFormatSymbols.getInstance().shortWeekdays
        for (i in 0 until 7) {
            weekdays.addView(TextView(context).apply {
                // shortWeekdays is indexed from 1 (Sunday) to 7 (Saturday). With firstDayOfWeek
                // Monday (2), i = 0 gives (1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives (1 + 6) % 7
                // + 1 = 1, Sunday.
                text = names[(displayedMonth.firstDayOfWeek - 1 + i) % 7 + 1]
                gravity = Gravity.CENTER
                setTextColor(properties.weekdayColor)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        pager.addOnPageChangeListener(CalendarPageListener(this))
        setCalendarEnabled(true)
        updateHeader(displayedMonth)
    }

    /**
     * A disabled calendar shows no month grids, so no events are loaded for it.
     */
    fun setCalendarEnabled(enabled: Boolean) {
        isEnabled = enabled
        if (enabled) {
            // A new adapter is built on every enable, so the grids are recreated from properties.
            pager.adapter = MonthPagerAdapter(context, properties)
            pager.currentItem = currentPosition
        } else {
            // Without an adapter the pager has no pages, and the arrow buttons have nothing to
            // move to.
            pager.adapter = null
        }
    }

    fun updateMonth(date: Calendar) {
        displayedMonth = date
    }

    fun updateHeader(date: Calendar) {
        // LLLL is the stand-alone month form, so in Polish the title uses the nominative name
        // rather than the genitive form that appears inside a date.
        monthTitle.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(date.time)
        monthTitle.setTextColor(properties.titleColor)
    }
}
