/*
 * Entries can be sorted, tested for overlap with an optional range, measured for a given width,
 * and given their drawn frame.
 */
package app.timetable.views

import android.graphics.RectF

/**
 * An entry placed on the timetable grid; start and end are minutes of the day.
 */
interface TimetableEntry : Comparable<TimetableEntry> {
    val startDate: Int
    val endDate: Int

    fun overlaps(start: Int?, end: Int?): Boolean

    fun measureHeight(width: Float): Float

    fun setFrame(frame: RectF)
}
