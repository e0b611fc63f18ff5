package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment

/**
 * Opens the surveys list with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenSurveysAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(SurveysListFragment(), dashboard.parentFragmentManager)
    }
}
