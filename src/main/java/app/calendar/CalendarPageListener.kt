/*
 * Reacts to a page change in the month pager by turning the page index into a month offset from
 * today. If that month falls outside the allowed range, it moves the pager one page back toward
 * the range. Otherwise it redraws the grid and header, clears the previous- or next-month listener
 * depending on the swipe direction, and records the new position. After either branch, a stored
 * selected day that is not today gets restyled, and the selection state is dropped.
 */
package app.calendar

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.calendar.styling.DayStyler
import java.util.Calendar
import pl.fendetra.colorfulcalendar.views.WrappingViewPager
import pl.edu.pw.mobilny.R

class CalendarPageListener(val calendar: CalendarCallback) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(newPosition: Int) {
        // The offset is counted from today's month, so page 13 shows two months ahead and page 9
        // two months back.
        val relativeDate = calendar.properties.cloneToday()
        // page 11 shows the current month
        relativeDate.add(Calendar.MONTH, newPosition - 11)

        // Setting currentItem selects the neighbouring page, which brings the pager one step back
        // toward the minDate or maxDate range.
        if (relativeDate.compareTo(calendar.properties.minDate) < 0) {
            val pager = calendar.findViewById<WrappingViewPager>(R.id.calendarMonthViewPager)
            pager.currentItem = newPosition + 1
        } else if (relativeDate.compareTo(calendar.properties.maxDate) > 0) {
            val pager = calendar.findViewById<WrappingViewPager>(R.id.calendarMonthViewPager)
            pager.currentItem = newPosition - 1
        } else {
            calendar.updateMonth(relativeDate)
            calendar.updateHeader(relativeDate)

            // currentPosition changes only in this branch, so bounced pages never count as a
            // direction change. An equal position is treated as moving forward.
            if (newPosition < calendar.currentPosition) {
                val pml = calendar.properties.previousMonthListener
                if (pml != null) {
                    pml.onClear()
                }
            } else {
                val nml =  calendar.properties.nextMonthListener
                if (nml != null) {
                    nml.onClear()
                }
            }
            calendar.currentPosition = newPosition
        }

        // This runs on every selection, including pages that were bounced back.
        val selectedDay: Calendar? = calendar.properties.selectedDay
        val selectionView: View? = calendar.properties.calendarView
        if (selectionView != null && selectedDay != null) {
            // A selected day equal to today keeps its selection state. Any other day is styled
            // using its own month.
            if (selectedDay.toEpochDay() != calendar.properties.cloneToday().toEpochDay()) {
                try {
                    DayStyler.style(
                        selectedDay,
                        selectionView,
                        calendar.properties,
                        selectedDay.get(Calendar.MONTH)
                    )
                } catch (ignored: Exception) {
                }
                // The selection is cleared even when styling threw an exception.
                calendar.properties.selectedDay = null
                calendar.properties.calendarView = null
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // NO OP
    }

    override fun onPageScrollStateChanged(state: Int) {
        // NO OP
    }
}
