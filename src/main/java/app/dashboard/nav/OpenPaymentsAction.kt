package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

/**
 * Opens the payments screen with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenPaymentsAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(PaymentsFragment(), dashboard.parentFragmentManager)
    }
}
