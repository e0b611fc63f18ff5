/*
 * Extension functions that drive a timetable page. They set up the range labels and turn a filter
 * into a start day and a day count. They keep only the model's activities in that range, group
 * them by weekday and give them to the pager. applyTimetableFilter and selectDateAndReload go
 * through loadDateRange, while updateTimetablePage renders one model for one filter.
 */
package common.extensions

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.calendar.clearTime
import app.calendar.getDayOfWeekIndex
import app.timetable.ui.TimetablePagerAdapter
import app.calendar.moveToWeekStart
import app.calendar.parseCalendar
import app.calendar.toEpochDay
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableModel
import app.timetable.page.TimetableFilter
import app.timetable.page.TimetablePageView
import java.util.Calendar
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable

/**
 * The range label of each filter; a tap on a label shows its range, and labels of ranges the page
 * cannot show are hidden.
 */
fun TimetablePageView<*>.initTimetableTabs() {
    // Each label is paired with one filter and the pairs are used exactly as listed, so changing
    // which label shows a range means changing its pair here.
    val tabs = listOf(
        monthLabel to TimetableFilter.TODAY,
        timeLabel to TimetableFilter.TOMORROW,
        roomLabel to TimetableFilter.WEEK,
        facultyLabel to TimetableFilter.NEXT_WEEK,
        courseLabel to TimetableFilter.SELECTED_WEEK
    )
    for ((label, filter) in tabs) {
        label.visibility = if (canShowRange(filter)) View.VISIBLE else View.GONE
        label.setOnClickListener { setDateRange(filter) }
    }
}

/**
 * Shows the model's activities of the filter's range on the page, one list per weekday from
 * Monday, and selects the first day of the range.
 */
fun TimetablePageView<*>.updateTimetablePage(model: TimetableModel, filter: TimetableFilter) {
    val today = Calendar.getInstance().apply { clearTime() }
    // Cloned so that today stays at midnight for the SELECTED_WEEK fallback; the TODAY case leaves
    // the clone unchanged.
    val rangeStart = (today.clone() as Calendar).apply {
        when (filter) {
            TimetableFilter.TOMORROW -> add(Calendar.DAY_OF_MONTH, 1)
            TimetableFilter.WEEK -> moveToWeekStart()
            TimetableFilter.NEXT_WEEK -> { moveToWeekStart(); add(Calendar.DAY_OF_MONTH, 7) }
            TimetableFilter.SELECTED_WEEK -> {
                // For example, a stored date on a Thursday afternoon becomes midnight at the start
                // of that week. With no stored date, the current week is used.
                time = (model.anotherWeekDate ?: today).time
                clearTime()
                moveToWeekStart()
            }
            TimetableFilter.TODAY -> {}
        }
    }
    val days = if (filter == TimetableFilter.TODAY || filter == TimetableFilter.TOMORROW) 1 else 7
    val firstDay = rangeStart.toEpochDay()
    val lectures = if (filter == TimetableFilter.SELECTED_WEEK) model.anotherWeekActivities else model.timetable
    val activities = buildListItems(lectures, model).filter { activity ->
        val day = activity.startTime?.let { parseCalendar(it) }?.toEpochDay() ?: return@filter false
        // Half-open day range: WEEK starting at epoch day 100 keeps days 100 to 106. An activity
        // with no start time is dropped.
        day >= firstDay && day < firstDay + days
    }
    // Seven lists indexed by weekday. For TODAY and TOMORROW, at most one of them can be
    // non-empty.
    pageLayout.dayEntries = (0..6).map { weekday ->
        activities.filter { activity ->
            activity.startTime?.let { parseCalendar(it) }?.getDayOfWeekIndex() == weekday
        }
    }
    // Without visibilitySettings the pager adapter is not replaced, even though dayEntries is.
    visibilitySettings?.let {
        pageLayout.pager.adapter = TimetablePagerAdapter(pageLayout.context, pageLayout.dayEntries, fragment, it, rangeStart)
    }
    pageLayout.setActiveDay(rangeStart.getDayOfWeekIndex())
}

/**
 * Loads and shows the filter's range in the fragment's scope.
 */
fun TimetablePageView<*>.applyTimetableFilter(filter: TimetableFilter) {
    // Launched in lifecycleScope, so the load is cancelled when the fragment's lifecycle is
    // destroyed.
    fragment.lifecycleScope.launch { loadDateRange(filter) }
}

/**
 * Shows today's range, scrolls the range labels back to the start and refreshes the page.
 */
suspend fun TimetablePageView<*>.selectDateAndReload() {
    // This suspend call finishes before the labels are scrolled and the page is refreshed.
    loadDateRange(TimetableFilter.TODAY)
    scrollView.fullScroll(View.FOCUS_LEFT)
    refreshLayout()
}

/**
 * Activities of the timetable entries, with the lecturers, buildings and course units of the
 * model.
 */
fun filterActivitiesByModel(activities: List<Timetable>, model: TimetableModel): List<ActivityModel> =
    ActivityModel.fromTimetables(activities, model.users, model.locations, model.courseUnits)
