/*
 * Loads a staff member's timetable over a day range, then enriches and sorts it. Requests cover
 * consecutive windows of at most seven days. Course units and named building locations are then
 * looked up for the collected IDs. Activities are built with an empty lecturer map and ordered by
 * start time.
 */
package app.timetable.fetch

import app.calendar.distinctBuildingIds
import app.calendar.distinctUnitIds
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableComparator
import app.model.timetable.TimetableModuleModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getStaffTimetable

class StaffTimetableFetcher(private val userId: String) {

    suspend fun fetchStaffTimetable(dateCal: Calendar, daysAmount: Int) : TimetableModuleModel {
        // Cloned so that advancing the window does not alter the caller's calendar.
        val cal = dateCal.clone() as Calendar
        val timetable = mutableListOf<Timetable>()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        var days = daysAmount
        val maxDaysPerRequest = 7
        while (days > 0) {
            // Example: 17 days gives requests of 7, 7 and 3 days; zero or fewer days sends no
            // request at all.
            val daysForRequest = maxDaysPerRequest.coerceAtMost(days)
            val timetableData = getStaffTimetable(userId, format.format(cal.time), daysForRequest)
            timetable.addAll(timetableData)
            cal.add(Calendar.DAY_OF_MONTH, daysForRequest)
            days -= daysForRequest
        }

        val units = getCourseUnit(timetable.distinctUnitIds())
        return TimetableModuleModel(
            ActivityModel.fromTimetables(timetable, emptyMap(), getBuildingsLocations(timetable.distinctBuildingIds(), additionalFields = listOf("name")), units).sortedWith(
                TimetableComparator()))
    }

}
