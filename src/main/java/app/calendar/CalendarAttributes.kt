/*
 * Reads calendar styling from a TypedArray into mutable fields, falling back to platform or app
 * resources when an attribute is unset. It also holds the date range, selection, listeners and
 * view reference that calendar code shares through this object. The fixed range spans eleven
 * months either side of today. Day color and decoration maps are rekeyed through copies passed to
 * clearTime, the same step applied to today.
 */
package app.calendar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import java.util.Calendar

import androidx.core.content.ContextCompat

import pl.fendetra.colorfulcalendar.AsyncCalendarView
import pl.edu.pw.mobilny.R

class CalendarAttributes(
        context: Context,
        array: TypedArray,
        val callback: CalendarCallback
) {
    val context: Context = context

    var textColor: Int
    var weekdayColor: Int
    var highlightColor: Int
    var leftArrow: Drawable
    var rightArrow: Drawable
    var dayTextColor: Int
    var selectedTextColor: Int
    var disabledColor: Int
    var backgroundColor: Int
    var titleColor: Int
    var selectedBackgroundColor: Int
    val selectedDays: MutableList<Calendar> = mutableListOf()

    /**
     * Computed once at construction and never refreshed afterwards; cloneToday hands out copies of
     * it.
     */
    val today: Calendar = Calendar.getInstance().also { it.clearTime() }
    var alphaFactor: Float
    val minDate: Calendar
    val maxDate: Calendar
    var dayDecorations: Map<Calendar, List<Drawable>>
    var dayColors: Map<Calendar, Int>

    var dateClickListener: CalendarCallback.EventLoadListener? = null
    var pageChangeListener: AsyncCalendarView.EventLoadHandler? = null
    var previousMonthListener: CalendarCallback.ClearCallback? = null
    var nextMonthListener: CalendarCallback.ClearCallback? = null

    var isCompact: Boolean
    var calendarView: View? = null
    var selectedDay: Calendar? = null

    init {
        textColor = array.getColor(R.styleable.CalendarView_textColor, ContextCompat.getColor(context, android.R.color.black))
        weekdayColor = array.getColor(R.styleable.CalendarView_weekdayColor, ContextCompat.getColor(context, android.R.color.black))
        highlightColor = array.getColor(R.styleable.CalendarView_highlightColor, ContextCompat.getColor(context, android.R.color.holo_blue_dark))
        // The non-null assertion throws if the fallback arrow drawable cannot be loaded.
        leftArrow = array.getDrawable(R.styleable.CalendarView_leftArrowImage)
                ?: context.getDrawable(R.drawable.ic_keyboard_arrow_left_24dp)!!
        rightArrow = array.getDrawable(R.styleable.CalendarView_rightArrowImage)
                ?: context.getDrawable(R.drawable.ic_keyboard_arrow_right_24dp)!!
        dayTextColor = array.getColor(R.styleable.CalendarView_dayTextColor, ContextCompat.getColor(context, android.R.color.black))
        selectedTextColor = array.getColor(R.styleable.CalendarView_selectedTextColor, ContextCompat.getColor(context, android.R.color.white))
        disabledColor = array.getColor(R.styleable.CalendarView_disabledTextColor, ContextCompat.getColor(context, android.R.color.black))
        backgroundColor = array.getColor(R.styleable.CalendarView_backgroundColor, ContextCompat.getColor(context, android.R.color.transparent))
        titleColor = array.getColor(R.styleable.CalendarView_titleColor, ContextCompat.getColor(context, android.R.color.black))
        // RGB is forced to white; only the alpha channel is used below
        selectedBackgroundColor = array.getColor(R.styleable.CalendarView_selectedBackgroundColor, ContextCompat.getColor(context, R.color.alpha50)) or 0xffffff
        // Dividing by 256 keeps the factor below 1: opaque alpha 255 gives about 0.996, and alpha
        // 128 gives exactly 0.5.
        alphaFactor = Color.alpha(selectedBackgroundColor) / 256.0f
        // Each bound starts from its own clone, so adding months never shifts today; with today in
        // June, minDate lands in July of the previous year and maxDate in May of the next year.
        minDate = cloneToday().apply { add(Calendar.MONTH, -11) }
        maxDate = cloneToday().apply { add(Calendar.MONTH, 11) }

        dayDecorations = mapOf()
        dayColors = mapOf()

        isCompact = false
    }

    fun cloneToday(): Calendar = today.clone() as Calendar

    /**
     * The JVM name differs because the var dayColors already generates a setter with this name and
     * signature.
     */
    @JvmName("updateDayColors")
    fun setDayColors(dayColors: Map<Calendar, Int>) {
        // Keys are cloned before clearTime so the caller's Calendars stay untouched; if two keys
        // reduce to the same day, mapKeys keeps the later entry's value.
        this.dayColors = dayColors.mapKeys {
            (it.key.clone() as Calendar).also(Calendar::clearTime)
        }
    }

    @JvmName("updateDayDecorations")
    fun setDayDecorations(dayDecorations: Map<Calendar, List<Drawable>>) {
        // Same normalization as updateDayColors, applied to decoration lists.
        this.dayDecorations = dayDecorations.mapKeys {
            (it.key.clone() as Calendar).also(Calendar::clearTime)
        }
    }

}
