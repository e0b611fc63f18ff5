/*
 * A base view model that builds a TimetableModel. It fetches a span of days in chunks of at most
 * seven through the subclass's fetchTimetableRange, then looks up the course units, building
 * locations and lecturers that the entries refer to. Each request is awaited in turn.
 */
package pl.edu.velvaro.mobilny.timetable.managers

import android.os.Bundle

import app.model.timetable.TimetableModel
import app.viewmodel.Timestamped
import app.calendar.collectLecturerIds
import app.calendar.distinctBuildingIds
import app.calendar.distinctUnitIds

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.min

import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

abstract class TimetableViewModel<M : Timestamped>(arguments: Bundle) :
    UsosViewModel<M>(arguments) {

    abstract suspend fun fetchTimetableRange(startDate: String, days: Int): List<Timetable>
    abstract fun showTimetable(items: List<Timetable>, date: Calendar)

    suspend fun loadTimetable(fromDate: Calendar, days: Int): TimetableModel {
        // Cloned because the loop advances it, which leaves fromDate untouched for the model's
        // date.
        var date = fromDate.clone() as Calendar
        var availableDays = days
        val timetable = mutableListOf<Timetable>()
        // The English locale keeps ASCII digits in the yyyy-MM-dd request dates, whatever the
        // device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // Fetch the range in chunks of at most seven days
        while (availableDays > 0) {
            // For days = 10 the loop requests 7 days, then 3. A days value of 0 or less makes no
            // request and gives an empty list.
            val days = min(availableDays, 7)
            timetable += fetchTimetableRange(dateFormat.format(date.time), days)
            // Moves the next chunk's start to the day after this chunk ends.
            date.add(Calendar.DAY_OF_MONTH, days)
            availableDays -= days
        }
        // Sorting relies on Timetable's natural order. The lookups below read the unsorted list.
        val sortedTimetable = timetable.sorted()
        val units = getCourseUnit(timetable.distinctUnitIds())
        val buildingIds = timetable.distinctBuildingIds()
        val locations = getBuildingsLocations(buildingIds, additionalFields = listOf("name", "postal_address"))
        val lecturerInfo = getUsersInfo(userIds = timetable.collectLecturerIds())

        return TimetableModel(
            date = fromDate,
            timetable = sortedTimetable,
            users = lecturerInfo,
            locations = locations,
            courseUnits = units
        )
    }
}
