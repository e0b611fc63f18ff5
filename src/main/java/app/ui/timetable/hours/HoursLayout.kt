package app.ui.timetable.hours

import app.calendar.combineMinutes
import app.calendar.minutesOfDay
import app.timetable.model.HoursMap
import app.timetable.model.HoursOrganizer
import java.util.Calendar

/**
 * Stores the layout information needed to display an hour block.
 */
class HoursLayout(
    val hoursMap: HoursMap,
    val hoursOrganizer: HoursOrganizer
) {

    /** Helper data class to store various properties of an hour block. */
    data class Entry(
        val hour: HoursOrganizer.Hour,
        val startY: Float,
        val endY: Float,
        val midPoints: List<Float>
    )

    /** Contains the layout data for the hour blocks. */
    val entries: List<Entry> = hoursOrganizer.hours.map { hour ->
        val startY = hoursMap.toPixels(hour.hours.firstOrNull() ?: 0)
        /**
         * An empty hour list puts startY at the top of the day, at minute zero.
         */
        val endY = hoursMap.toPixels(hour.endHour())
        /**
         * Midpoints are drawn only for a block holding a single hour and split into at least two
         * steps.
         */
        val midPoints =
            if (hour.hours.size != 1) emptyList()
            else if (hoursMap.stepsPerHour < 2) emptyList()
            else {
                // Minutes per step, using integer division; with 4 steps per hour each step is 15
                // minutes.
                val stepSize = 60 / hoursMap.stepsPerHour
                var minutes = hour.hours.firstOrNull() ?: 0
                mutableListOf<Float>().also { points ->
                    repeat(hoursMap.stepsPerHour - 1) {
                        // Moves forward one step from the previous point, so 4 steps from 8:00
                        // give 8:15, 8:30 and 8:45.
                        minutes = combineMinutes(minutes, 0, stepSize)
                        points.add(hoursMap.toPixels(minutes))
                    }
                }
            }
        Entry(hour, startY, endY, midPoints)
    }

    /** Returns the current vertical position matching current minutes of the day. */
    fun currentPosition(): Float = hoursMap.toPixels(minutesOfDay(Calendar.getInstance()))

}
