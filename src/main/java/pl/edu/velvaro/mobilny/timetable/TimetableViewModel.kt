/*
 * Loads a two-week timetable that starts at the beginning of the current week. Entries come from
 * getUserTimetable, and showTimetable is turned into a model update.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle

import app.model.timetable.TimetableModel
import app.calendar.startOfWeek

import java.util.Calendar

import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable

class TimetableViewModel(
    arguments: Bundle
) : pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<TimetableModel>(arguments) {

    override fun isCacheable(): Boolean = true

    override suspend fun fetchModel(): TimetableModel {
        // The !! turns a null from startOfWeek into a NullPointerException. With 14 days,
        // loadTimetable makes two seven-day requests.
        val calendar = (Calendar.getInstance())
            .apply { time = startOfWeek(time)!! }
        return loadTimetable(fromDate = calendar, days = 14)
    }

    override suspend fun fetchTimetableRange(
        startDate: String,
        days: Int
    ): List<Timetable> =
        getUserTimetable(startDate, days)

    override fun showTimetable(items: List<Timetable>, date: Calendar) {
        updateModel(block = ShowTimetableUpdate(items, date))
    }
}
