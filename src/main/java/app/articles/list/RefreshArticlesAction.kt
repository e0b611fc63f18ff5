package app.articles.list

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment

class RefreshArticlesAction(
    private val fragment: ArticlesListFragment,
) {
    /**
     * Holds the scope from the latest invoke, and stays null until the first call.
     */
    var scope: CoroutineScope? = null

    suspend operator fun invoke(scope: CoroutineScope) {
        this.scope = scope
        fragment.refresh()
    }
}
