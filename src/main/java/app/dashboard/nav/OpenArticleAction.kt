/*
 * Opens the article view for one article as a suspendable (scope, view) action. It passes the
 * article's id and the whole article list as arguments and adds the view on the dashboard's parent
 * fragment manager.
 */
package app.dashboard.nav

import android.view.View
import androidx.core.os.bundleOf
import app.news.model.ArticleModel
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment

class OpenArticleAction(private val dashboard: DashboardFragment, private val article: ArticleModel, private val articles: List<ArticleModel>) :
    suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        addFragment(ArticleWrapperFragment().apply {
            arguments = bundleOf("ARTICLE_ID" to article.articleId, "ARTICLE_OBJECT" to articles)
        }, dashboard.parentFragmentManager)
    }
}
