/*
 * Inflates the small article list item, with a selectable background on its inner layout. The bind
 * method fills the photo, title and date. Click listeners go to the inner layout.
 */
package app.ui.articles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.news.model.ArticleItem
import app.ui.fromHtml
import app.ui.setSelectableBackground
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R

class ArticleSmallItemView constructor(context: Context) : FrameLayout(context, null, 0) {

	val photoView: ImageView
	val titleView: TextView
	val dateView: TextView
	val articleLayout: LinearLayout

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_articles_list_item_small, this)

		photoView = findViewById(R.id.imageViewPhoto)
		titleView = findViewById(R.id.textViewTitle)
		dateView = findViewById(R.id.textViewDate)
		articleLayout = findViewById(R.id.layoutArticle)

		// The inner layout is the part that shows touch feedback.
		articleLayout.setSelectableBackground(context, true)
	}

	/**
	 * Shows the article's small image (or the bundled drawable), title and date.
	 */
	fun bind(article: ArticleItem) {
		if (article.imageSmall.isNullOrEmpty())
			photoView.setImageResource(R.drawable.informator64)
		else
			Picasso.get().load(article.imageSmall).into(photoView, null)

		// A null title becomes an empty string before HTML parsing. A plain title is assigned as
		// it is.
		if (article.hasHtmlContent)
			titleView.text = fromHtml(article.title ?: "")
		else
			titleView.text = article.title

		dateView.text = article.formattedPublicationDate
	}

	/**
	 * The listener goes to the inner layout so that clicks land on the view showing feedback.
	 */
	override fun setOnClickListener(onClickListener: View.OnClickListener?) {
		articleLayout.setOnClickListener(onClickListener)
	}
}
