/*
 * Collects entries for ConflictSpan. start stays fixed at the first entry's start.
 */
package app.timetable.model

import app.timetable.views.TimetableEntry

/**
 * Entries whose time spans overlap one another; end grows as entries join.
 */
class OverlapGroup(first: TimetableEntry) {
    val elements: MutableList<TimetableEntry> = mutableListOf(first)
    val start: Int = first.startDate
    var end: Int = first.endDate
}
