/*
 * Loads a timetable through getUserTimetable, which takes no user ID, over a day range and turns
 * it into a sorted module model. As in the staff fetcher, it requests windows of at most seven
 * days starting from a clone of the given calendar. It then fetches course units, buildings with
 * name and postal address, and lecturer info for the collected IDs. Finally it builds the
 * activities and orders them by start time.
 */
package app.timetable.fetch

import app.calendar.collectLecturerIds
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
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

class UserTimetableFetcher() {

    suspend fun fetchUserTimetable(dateCal: Calendar, daysAmount: Int) : TimetableModuleModel {
        val cal = dateCal.clone() as Calendar
        var timetable = listOf<Timetable>()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        var days = daysAmount
        val maxDaysPerRequest = 7
        while (days > 0) {
            val daysForRequest = maxDaysPerRequest.coerceAtMost(days)
            val timetableData = getUserTimetable(format.format(cal.time), daysForRequest)
            // The list is a read-only var, so each += builds a new list holding all earlier chunks
            // plus this one.
            timetable += timetableData
            // Shifting by the chunk length makes the next request start on the day after this
            // window ends.
            cal.add(Calendar.DAY_OF_MONTH, daysForRequest)
            days -= daysForRequest
        }

        val units =
            getCourseUnit(timetable.distinctUnitIds())
        val buildingIds =
            timetable.distinctBuildingIds()
        // Buildings are fetched with their names and the postal_address field for the user view.
        val buildings = getBuildingsLocations(buildingIds, additionalFields = listOf("name", "postal_address"))
        // Runs once, after every chunk is collected, so lecturer info covers activities from the
        // whole range.
        val users =
            getUsersInfo(timetable.collectLecturerIds())
        val apiTimetableModel = ActivityModel.fromTimetables(timetable, users, buildings, units)

        return TimetableModuleModel(
            apiTimetableModel.sortedWith(
                TimetableComparator()
            )
        )
    }
}
