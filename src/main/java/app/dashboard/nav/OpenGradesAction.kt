package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

/**
 * Opens the grades screen with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenGradesAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(GradesFragment(), dashboard.parentFragmentManager)
    }
}
