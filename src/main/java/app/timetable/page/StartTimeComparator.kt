/*
 * Orders items by their parsed startTime. Every item must be a Timetable, or the cast throws
 * ClassCastException.
 */
package app.timetable.page

import app.calendar.parseDateTime
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable

class StartTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int     {
        return compareValues(parseDateTime((o1 as Timetable).startTime), parseDateTime((o2 as Timetable).startTime))
    }
}
