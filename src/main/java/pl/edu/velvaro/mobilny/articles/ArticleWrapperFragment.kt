/*
 * Shows a swipeable pager of articles, opened on the requested one. onCreateView inflates the
 * layout once and keeps it, so later calls reuse it. onViewCreated runs after it, reads the id and
 * the article list from the arguments, and builds the pager only when the view was freshly
 * inflated.
 */
package pl.edu.velvaro.mobilny.articles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.articles.list.ArticlePagerAdapter
import app.articles.list.ScalePageTransformer
import app.news.model.ArticleItem
import app.news.model.ArticleModel
import pl.edu.pw.mobilny.R
import java.io.Serializable

class ArticleWrapperFragment : Fragment() {
    private var wrapperView: View? = null
    /**
     * True when onCreateView returned the kept view instead of inflating a new one, which tells
     * onViewCreated that the pager is already set up.
     */
    private var viewRestored = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (viewRestored) return
        val articleId = this.arguments?.getString("ARTICLE_ID")
        val objects =
            this.arguments?.getSerializable("ARTICLE_OBJECT")?.let { it as List<Serializable> }
                ?: listOf()

        // The first element's type decides how the whole list is read. Models are used as they
        // are, items are unwrapped to their source with null sources dropped, and an empty list or
        // any other type gives no pages.
        val articleList = when (objects.firstOrNull()) {
            is ArticleModel -> objects as List<ArticleModel>
            is ArticleItem -> objects.mapNotNull { (it as ArticleItem).source }
            null -> listOf()
            else -> listOf()
        }

        val pager = wrapperView!!.findViewById<ViewPager>(R.id.viewPager)
        val count = articleList.count()
        val adapter =
            ArticlePagerAdapter(childFragmentManager, count, articleList)
        pager.apply {
            this.adapter = adapter
            pageMargin = 40
            setPageTransformer(true, ScalePageTransformer())
            // Open the pager on the first article matching the requested id
            var pageItem = 0
            // If the id is missing or matches nothing, the pager stays on page 0. With ids a, b
            // and c and b requested, it opens page 1.
            for (i in 0 until count) {
                if (articleList[i].articleId == articleId) {
                    pageItem = i
                    break
                }
            }
            this.currentItem = pageItem
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewRestored = wrapperView != null
        requireActivity().findViewById<Toolbar>(R.id.toolbar)
            .setTitle(R.string.fragment_article_title)

        val wrapperView =
            if (!viewRestored) {
                inflater.inflate(R.layout.fragment_article_wraper, container, false)
            } else {
                wrapperView!!
            }
        this.wrapperView = wrapperView
        return wrapperView
    }
}
