/*
 * A suspend function object that stores the coroutine scope it is invoked with, then asks the
 * fragment's view model to reload.
 */
package app.articles.list

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment

class RefreshArticlesAction(
    private val fragment: ArticlesListFragment,
) : suspend (CoroutineScope) -> Unit {
    var scope: CoroutineScope? = null

    override suspend fun invoke(scope: CoroutineScope) {
        this.scope = scope
        fragment.viewModel.reload()
    }
}
