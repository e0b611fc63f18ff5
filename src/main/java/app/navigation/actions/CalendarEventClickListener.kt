/*
 * On click, fills a calendar insert from a timetable activity. The title joins course name and
 * class type with " - ", and the location joins location name and room number. The start and end
 * times are parsed to milliseconds.
 */
package app.navigation.actions

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.calendar.normalizeText
import app.calendar.openCalendarInsert
import app.calendar.parseDateMillis
import app.model.timetable.ActivityModel

class CalendarEventClickListener(
    private val details: ActivityModel,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Null parts are dropped before joining, so a course with only a name gives just that name
        // with no separator.
        val activityTitle = listOfNotNull(
            details.course?.name.normalizeText(),
            details.course?.classtype.normalizeText()
        ).let { TextUtils.join(" - ", it) }
        // The location joins name and room number the same way; both missing gives an empty string.
        val activityLocation = listOfNotNull(
            details.activityLocation?.name.normalizeText(),
            details.activityLocation?.roomNumber
        ).let { TextUtils.join(" - ", it) }

        val start = details.startTime.parseDateMillis(0)
        val end = details.endTime.parseDateMillis(0)

        openCalendarInsert(
            title = activityTitle,
            location = activityLocation,
            start = start,
            end = end,
            context = context
        )
    }
}
