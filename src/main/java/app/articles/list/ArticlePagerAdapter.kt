/*
 * Serves a view pager one ArticleFragment per page, built on demand with the page index and that
 * page's article as arguments; only the visible page's fragment is resumed.
 */
package app.articles.list

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.news.model.ArticleModel
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticlePagerAdapter(fragmentManager: FragmentManager, private val count: Int, private val articleModelList: List<ArticleModel>):
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count comes from the constructor, not the list, so it must not exceed
     * articleModelList.size or getItem fails on the index.
     */
    override fun getCount() = count

    override fun getItem(position: Int): Fragment =
        ArticleFragment()
            .apply {
                arguments = bundleOf(
                    "ARTICLE_ID" to position,
                    "ARTICLE_OBJECT" to articleModelList[position]
                )
            }

}
