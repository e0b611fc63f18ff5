package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment

/**
 * Opens the protocols list with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenProtocolsAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(ProtocolsListFragment(), dashboard.parentFragmentManager)
    }
}
