/*
 * Holds the hour rows beside the grid. groups starts as a fresh copy of allGroups and can be
 * edited or replaced, and hours reads it.
 */
package app.timetable.model

/**
 * The rows of the hour panel from startHour to endHour (minutes of the day). A row starts as one
 * hour; rows are merged when one entry is stretched over several hours.
 */
class HoursOrganizer(val startHour: Int, val endHour: Int) {

    /**
     * Hours of one row, as the minute each hour starts at.
     */
    class Hour(var hours: List<Int>) {
        /**
         * An empty row gives start 0 and endHour 60.
         */
        fun start(): Int = hours.firstOrNull() ?: 0

        fun endHour(): Int = (hours.lastOrNull() ?: 0) + 60
    }

    /**
     * One row per hour, built anew on each read so merging rows never changes it.
     */
    val allGroups: List<Hour>
        get() = (startHour until endHour step 60).map { Hour(listOf(it)) }

    /**
     * Built from allGroups once, when the object is created.
     */
    var groups: MutableList<Hour> = allGroups.toMutableList()

    val hours: List<Hour>
        get() = groups
}
