/*
 * Orders ActivityModel elements by startTime passed through orZero; any other element type fails
 * the cast.
 */
package app.model.timetable

import app.calendar.orZero
import kotlin.comparisons.compareValues

public class TimetableComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ActivityModel).startTime.orZero(), (o2 as ActivityModel).startTime.orZero())
    }
}
