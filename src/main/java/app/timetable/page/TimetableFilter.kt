/*
 * Each value names one date range a timetable page can show.
 */
package app.timetable.page

/**
 * Date range a timetable page shows.
 */
enum class TimetableFilter {
    TODAY, TOMORROW, WEEK, NEXT_WEEK, SELECTED_WEEK
}
