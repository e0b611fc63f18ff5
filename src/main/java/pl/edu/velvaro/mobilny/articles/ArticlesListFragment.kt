/*
 * Lists articles from the store, grouped under date sections, with a selector that narrows them to
 * the user's faculties, the university, or all of them. buildItems sorts, filters and splits the
 * articles into today, last week, last month and older sections. Each row's arguments hold the
 * article id and the whole filtered list. Tapping a row passes those arguments to
 * openArticleFromArguments, which opens the pager fragment. Picking a selector entry stores the
 * new filter that buildItems reads and launches a refresh action on the main thread.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.list.ArticleComparator
import app.articles.list.ArticleScope
import app.articles.list.ArticleType
import app.articles.list.ArticlesAdapter
import app.articles.list.RefreshArticlesAction
import app.news.model.ArticleItem
import app.news.model.ArticleStore
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.mobile.client.core.databinding.FragmentArticlesListBinding
import app.ui.addFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import java.io.Serializable
import java.util.Calendar

class ArticlesListFragment : UsosListFragment<ArticleStore, ArticlesViewModel>(ArticlesViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_articles_list_title
    override val navItemId = R.id.nav_news
    private val emptyListRes = R.string.fragment_articles_list_empty_list

    private lateinit var articlesBinding: FragmentArticlesListBinding
    /**
     * Read by buildItems on every rebuild; the selector changes it through reloadWithFilter.
     */
    var filter = ArticleScope.ALL

    public override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return ArticlesAdapter(elements.toTypedArray()) {
            this@ArticlesListFragment.openArticleFromArguments(it)
        }
    }

    public override fun buildItems(model: ArticleStore): List<GenericListItem> {
        val articles = model.articlesById.values + model.articles
        val list = articles.sortedWith(ArticleComparator()).reversed().map {
           ArticleItem(ArticleType.ARTICLE_BIG, it)
        }

        val filteredArticles = when (filter) {
            // Null flags count as false. The faculty view therefore drops items of unknown faculty
            // origin, and it also drops anything marked as university news.
            ArticleScope.FACULTIES -> list.filter { it.isFromMyFaculty == true && it.isFromUniversity != true }
            ArticleScope.UNIVERSITY -> list.filter { it.isFromUniversity == true }
            ArticleScope.ALL -> list
        }

        // Clearing the hour fields moves the calendar to the start of today, with milliseconds
        // kept. The two adds then give 7 days and 30 days earlier.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        val today = calendar.time.time
        calendar.add(Calendar.DATE, -7)
        val lastWeek = calendar.time.time
        calendar.add(Calendar.DATE, -23)
        val lastMonth = calendar.time.time

        // Section boundaries, newest first; articles are grouped under the first span they reach
        val timeSpans = listOf(
            today to R.string.fragment_articles_list_today,
            lastWeek to R.string.fragment_articles_list_week,
            lastMonth to R.string.fragment_articles_list_month,
            0L to R.string.fragment_articles_list_older_than_month
        )

        val out = ArrayList<GenericListItem>()
        val intList = filteredArticles
        var i = 0
        val intListLen = intList.size

        // This is a single walk over the list. Each span takes items while they are at or after
        // its start, so the list must be in descending date order. With today starting at T, an
        // item from two days ago fails the today span and lands under the week span, since it is
        // after T minus 7 days. An item with no date counts as 0 and falls into the last span.
        for ((spanFrom, textRes) in timeSpans) {
            // A header is made for every span even when no item ends up under it; rows only refer
            // to it.
            val header = GenericListItemSection(requireContext().getString(textRes))
            while (i < intListLen && (intList[i].publicationDate?.time ?: 0) >= spanFrom) {
                val item = intList[i]
                // Items are changed in place to the small layout type.
                item.type = ArticleType.ARTICLE_SMALL

                // Each row carries the whole filtered list, so the pager can swipe through exactly
                // the articles shown under the current filter.
                out.add(GenericListItemContent(
                    item.title.orEmpty(),
                    "${item.publicationDate?.toString()}",
                    arguments = bundleOf("ARTICLE_ID" to item.articleId, "ARTICLE_MODEL" to item, "ARTICLE_LIST" to intList),
                    header = header
                ))
                ++i
            }
        }
        return out
    }

    override val emptyMessageRes get() = emptyListRes
    fun getHeaderRes() = 0
    public override fun getRecyclerView() = articlesBinding.recyclerView

    public suspend fun openArticleFromArguments(arguments: Bundle) {
        val list = arguments.getSerializable("ARTICLE_LIST") as? List<Serializable> ?: listOf()
        val articleId = arguments.getString("ARTICLE_ID") ?: ""
        // Nothing opens without a list, and a missing or blank id opens nothing either.
        if (list.isEmpty()) return

        if (!articleId.isBlank()) {
            val fragment = ArticleWrapperFragment()
            fragment.arguments = bundleOf("ARTICLE_ID" to articleId, "ARTICLE_OBJECT" to list)
            addFragment(fragment, parentFragmentManager)
        }
    }

    public override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_articles_list, container, false)
        container!!.addView(view)
        articlesBinding = FragmentArticlesListBinding.bind(view)


        articlesBinding.newsSelector.setItems(listOf(
            R.string.fragment_articles_list_my_faculties to { _: Int, _: TextView -> reloadWithFilter(ArticleScope.FACULTIES) },
            R.string.fragment_articles_list_university to { _: Int, _: TextView -> reloadWithFilter(ArticleScope.UNIVERSITY) },
            R.string.fragment_articles_list_all to { _: Int, _: TextView -> reloadWithFilter(ArticleScope.ALL) }
        ))
        // Index 2 is the third entry, all articles, which matches the initial filter value.
        articlesBinding.newsSelector.setSelectedItem(2)

        getRecyclerView().layoutManager = LinearLayoutManager(requireContext())
        return articlesBinding.root
    }

    private fun reloadWithFilter(filter: ArticleScope) {
        this@ArticlesListFragment.filter = filter
        // The field is assigned before the launch, so whatever the refresh action builds reads the
        // new scope.
        GlobalScope.launch(Dispatchers.Main, block=RefreshArticlesAction(this@ArticlesListFragment))
    }

    companion object {
        const val DEFAULT_FILTER = 0
    }
}
