/*
 * Holds a load counter, a fixed date window and a per-day entry map, plus shared date formats and
 * a map from API entry types to feature elements.
 */
package app.calendar.model

import app.calendar.clearTime
import java.util.Calendar
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.usosapi.Feature

class CalendarState {
    var loadCount = 0
    /**
     * Window start is twelve months back, snapped to the first of that month, time cleared.
     */
    val startDate = Calendar.getInstance().apply {
        add(Calendar.MONTH, -12)
        set(Calendar.DAY_OF_MONTH, 1)
        clearTime()
    }
    val endDate = Calendar.getInstance().apply {
        // Going thirteen months ahead, to day 1, then back one day gives the last day of the month
        // twelve months ahead.
        add(Calendar.MONTH, 13)
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.DAY_OF_MONTH, -1)
        clearTime()
    }
    /**
     * Calendar keys match only when time and calendar settings are equal, so keys should be
     * time-cleared days.
     */
    val entriesByDate = HashMap<Calendar, Set<CalendarEntry>>()

    companion object {
        val DATE_FORMATS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

        // Several API type keys share one feature, so "dean" falls under Rector and three
        // registration keys under Registration; the keys must match the entry types exactly.
        val MODULE_ELEMENTS: Map<String, Feature.ModuleElement> = mapOf(
            "links_edit" to Feature.ModuleElement.Calendar.LinksEdit,
            "exam_session" to Feature.ModuleElement.Calendar.ExamSession,
            "break" to Feature.ModuleElement.Calendar.Break,
            "holidays" to Feature.ModuleElement.Calendar.Holidays,
            "rector" to Feature.ModuleElement.Calendar.Rector,
            "dean" to Feature.ModuleElement.Calendar.Rector,
            "registration" to Feature.ModuleElement.Calendar.Registration,
            "token_registration" to Feature.ModuleElement.Calendar.Registration,
            "exam_registration" to Feature.ModuleElement.Calendar.Registration,
            "user_event" to Feature.ModuleElement.Calendar.UserEvent
        )
    }
}
