/*
 * Packs a week's activities and its start date into a function that, when applied to a
 * TimetableModel, sets both other-week fields together.
 */
package pl.edu.velvaro.mobilny.timetable

import app.model.timetable.TimetableModel
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import java.util.Calendar

/**
 * Model update that shows the given activities as the timetable of another week starting at date.
 */
class ShowTimetableUpdate(
    private val items: List<Timetable>,
    private val date: Calendar
) : (TimetableModel) -> Unit {
    override fun invoke(model: TimetableModel) {
        model.anotherWeekDate = date
        model.anotherWeekActivities = items
    }
}
