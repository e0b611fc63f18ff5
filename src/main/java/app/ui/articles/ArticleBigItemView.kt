/*
 * Inflates the large article list item and fills its photo, title and date from an article. The
 * separator view is looked up but not changed here.
 */
package app.ui.articles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.news.model.ArticleItem
import app.ui.fromHtml
import pl.edu.pw.mobilny.R
import com.squareup.picasso.Picasso

class ArticleBigItemView constructor(context: Context) : FrameLayout(context, null, 0) {
	val imageViewPhoto: ImageView
	val textViewTitle: TextView
	val textViewDate: TextView
	val viewSeparator: View

	init {
		LayoutInflater.from(context).inflate(R.layout.fragment_articles_list_item_big, this)

		imageViewPhoto = findViewById(R.id.imageViewPhoto)
		textViewTitle = findViewById(R.id.textViewTitle)
		textViewDate = findViewById(R.id.textViewDate)
		viewSeparator = findViewById(R.id.viewSeparator)
	}

	fun setArticle(article: ArticleItem) {

		// A null or empty image URL falls back to the bundled drawable.
		val articleImageUrl: String? = article.imageBig

		if (articleImageUrl.isNullOrEmpty())
			imageViewPhoto.setImageResource(R.drawable.informator64)
		else
			Picasso.get().load(article.imageBig).into(imageViewPhoto, null)

		// HTML-marked articles have their title parsed as HTML, and a null title becomes an empty
		// string first.
		if (article.hasHtmlContent)
			textViewTitle.text = fromHtml(article.title ?: "")
		else
			textViewTitle.text = article.title

		textViewDate.text = article.formattedPublicationDate
	}
}
