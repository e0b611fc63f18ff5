/*
 * Turns an optional ArticleModel into a serializable list item. It copies the id, images and
 * flags, and derives a localized title and the publication date, both parsed and reformatted for
 * display. Every property is fixed at construction, and a null article yields null strings and
 * false flags.
 */
package app.news.model

import app.articles.list.ArticleType
import app.articles.list.ListItem
import app.calendar.localizedString
import app.ui.runOrNull
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class ArticleItem @JvmOverloads constructor(type: ArticleType? = null, article: ArticleModel? = null) : ListItem(type), Serializable {
    /**
     * The stored publication date must match this pattern. SimpleDateFormat throws ParseException
     * on anything else, including the empty string used when the article or its date is missing,
     * so both date properties depend on runOrNull for that case.
     */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    private val pointedDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)

    val articleId: String? = article?.articleId
    val title: String? = localizedString(article?.title)
    /**
     * A value in yyyy-MM-dd HH:mm:ss form is parsed and written back as dd.MM.yyyy, which drops
     * the time of day.
     */
    val formattedPublicationDate: String? = runOrNull {
        isoDateFormat.parse(article?.publicationDate ?: "")?.let(pointedDateFormat::format)
    }
    val publicationDate =
        runOrNull { isoDateFormat.parse(article?.publicationDate ?: "") }
    val imageBig: String? = article?.imageBig
    val imageSmall: String? = article?.imageSmall
    val isFromMyFaculty: Boolean = article?.isFromMyFaculty ?: false
    val source: ArticleModel? = article
    val isFromUniversity: Boolean = article?.isFromUniversity ?: false
    val hasHtmlContent: Boolean = article?.htmlContent ?: false

    init {
        val eventStartDate = article?.event?.startDate
        val eventEndDate = article?.event?.endDate
        if (!eventStartDate.isNullOrEmpty() && !eventEndDate.isNullOrEmpty()) {
            runOrNull {
                val first = isoDateFormat.parse(eventStartDate)?.let(pointedDateFormat::format)
                val second = isoDateFormat.parse(eventEndDate)?.let(pointedDateFormat::format)
                "$first - $second"
            }
        }
    }
}
