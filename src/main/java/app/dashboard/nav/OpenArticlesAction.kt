package app.dashboard.nav

import app.ui.addFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

/**
 * Opens the articles list with no arguments, on the manager from dashboard.parentFragmentManager.
 */
class OpenArticlesAction(private val dashboard: DashboardFragment) {
    suspend operator fun invoke() {
        addFragment(ArticlesListFragment(), dashboard.parentFragmentManager)
    }
}
