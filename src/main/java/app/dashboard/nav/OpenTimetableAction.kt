package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment

/**
 * Opens the timetable with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenTimetableAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(TimetableFragment(), dashboard.parentFragmentManager)
    }
}
