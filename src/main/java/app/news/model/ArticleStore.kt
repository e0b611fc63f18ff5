/*
 * Serializable holder for articles, kept both as a list and indexed by id, with a timestamp.
 */
package app.news.model

import app.viewmodel.Timestamped
import java.io.Serializable

class ArticleStore : Serializable, Timestamped {
    var articlesById: MutableMap<String, ArticleModel> = HashMap()
    var articles: List<ArticleModel> = emptyList()

    override var lastUpdateTimestampMs: Long = 0L
}
