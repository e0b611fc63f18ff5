/*
 * Turns an OverlapGroup into columns so entries that overlap can be drawn side by side. It copies
 * the group's start and end times.
 */
package app.timetable.model

import app.timetable.views.TimetableEntry

/**
 * An overlap group laid out in columns: each entry goes to the first column (1-based) that is free
 * at its start time.
 */
class ConflictSpan(group: OverlapGroup) {

    data class Element(val element: TimetableEntry, val column: Int)

    val startTime: Int = group.start
    val endTime: Int = group.end
    val elements: List<Element>
    val columnCount: Int

    init {
        // end minute of the last entry placed in each column
        val columnEnds = mutableListOf<Int>()
        // Entries are placed in sorted order. An entry reuses the first column whose last entry
        // ended at or before its start. For example, taken in the order 480–570, 540–600 and
        // 570–660, they land in columns 1, 2 and 1.
        elements = group.elements.sorted().map { entry ->
            var column = columnEnds.indexOfFirst { it <= entry.startDate }
            if (column == -1) {
                columnEnds.add(entry.endDate)
                column = columnEnds.size - 1
            } else {
                columnEnds[column] = entry.endDate
            }
            Element(entry, column + 1)
        }
        columnCount = columnEnds.size
    }
}
