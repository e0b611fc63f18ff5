/*
 * Fetches seven days of a person's staff timetable and stores it in the view model as the other
 * week.
 */
package app.usos.details

import app.timetable.fetch.StaffTimetableFetcher
import java.util.Calendar
import pl.edu.velvaro.mobilny.userdisplay.UserViewModel

/**
 * Loads the person's timetable of the week starting at calendar and shows it as the other week.
 */
class LoadCalendarLambda(private val viewModel: UserViewModel, private val calendar: Calendar) {
    suspend operator fun invoke() {
        // Without a userId nothing is fetched and the model stays unchanged.
        val userId = viewModel.userId ?: return
        val timetable = StaffTimetableFetcher(userId).fetchStaffTimetable(calendar, 7).timetable
        // The date and timetable are set in one update, so here they always change together.
        viewModel.updateModel {
            anotherWeekDate = calendar
            anotherWeekTimetable = timetable
        }
    }
}
