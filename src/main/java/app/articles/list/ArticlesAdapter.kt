/*
 * Extends GenericListAdapter so that article rows appear as big or small custom views.
 * getItemViewType turns the base type 2 into 1002 or 1001 by reading the ArticleItem stored under
 * "ARTICLE_MODEL" in the row's bundle. onCreateViewHolder builds the matching view for those
 * codes. onBindViewHolder fills that view, sends clicks to the callback with the row's bundle, and
 * sets the content description to the section title. Every other view type is passed back to the
 * base adapter, so the codes in both methods must stay in step.
 */
package app.articles.list

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.calendar.setOnClickWithContext
import app.news.model.ArticleItem
import app.ui.articles.ArticleBigItemView
import app.ui.articles.ArticleSmallItemView

class ArticlesAdapter(
    values: Array<GenericListItem>,
    callback: (suspend (bundle: Bundle) -> Unit)?
) : GenericListAdapter(values, callback){

    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        // Only rows that the base adapter reports as type 2 can become article rows; all other
        // types are returned unchanged.
        if(viewType==2){
            var resultViewType = viewType
            (items[position] as? GenericListItemContent)?.arguments?.getSerializable("ARTICLE_MODEL")?.let {
                when((it as? ArticleItem)?.type){
                    ArticleType.ARTICLE_BIG -> resultViewType=1002
                    ArticleType.ARTICLE_SMALL -> resultViewType=1001
                    else -> {}
                }
            }
            // With no ArticleItem, or with type SUB_HEADER or null, the value stays 2 and the base
            // adapter creates and binds that row.
            return resultViewType
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ArticleItemHolder -> {
                val gList = items[position] as? GenericListItemContent
                val mainView = holder.view
                val bundle = gList?.arguments
                // If the bundle holds no ArticleItem, binding stops here, so a recycled view keeps
                // its previous content and click handler.
                val article = bundle?.getSerializable("ARTICLE_MODEL") as? ArticleItem ?: return
                // The section title is used only at position 0 or when this row's header differs
                // from the previous item's value; otherwise it is null, which also clears a
                // description left on a recycled view.
                val topItem = if(position==0 || gList!!.header!=items[position-1].value)
                    (gList!!.header as? GenericListItemSection)?.sectionTitle
                else
                    null
                mainView.bind(
                    article
                )
                // A click passes this row's own bundle to the callback; nothing happens when the
                // callback is null.
                mainView.setOnClickWithContext {
                    callback?.invoke(bundle)
                }
                mainView.contentDescription = topItem
            }
            is ArticleViewHolder -> {
                val gList = items[position] as? GenericListItemContent
                val mainView = holder.view
                val bundle = gList?.arguments
                val article = bundle?.getSerializable("ARTICLE_MODEL") as? ArticleItem ?: return
                // Uses the same first-row-of-section rule as the small view above.
                val topItem = if(position==0 || gList!!.header!=items[position-1].value)
                    (gList!!.header as? GenericListItemSection)?.sectionTitle
                else
                    null
                mainView.setArticle(article)
                mainView.setOnClickWithContext {
                    callback?.invoke(bundle)
                }
                mainView.contentDescription = topItem
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Rows fill the parent's width and take their height from their content.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT)
        // These codes must match the values returned by getItemViewType: 1001 gives a small view
        // and 1002 a big one.
        return when(viewType){
            1001 -> ArticleItemHolder(ArticleSmallItemView(parent.context).apply {
                setLayoutParams(layoutParams)
            })
            1002 -> ArticleViewHolder(
                ArticleBigItemView(parent.context).apply {
                    setLayoutParams(layoutParams)
                }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Holds the typed view so binding can call setArticle without a cast.
     */
    class ArticleViewHolder(val view: ArticleBigItemView) : RecyclerView.ViewHolder(view)
    class ArticleItemHolder(val view: ArticleSmallItemView) : RecyclerView.ViewHolder(view)
}
