/*
 * Reformats the article's publication date from the input pattern to the output pattern on each
 * call.
 */
package app.ui.articles

import app.news.model.ArticleModel
import java.text.SimpleDateFormat

class DateFormatLambda(val dateInputFormat: SimpleDateFormat, val dateOutputFormat: SimpleDateFormat, val article: ArticleModel): () -> String {
	override fun invoke(): String {
		return dateOutputFormat.format(dateInputFormat.parse(article.publicationDate)!!)
	}
}
