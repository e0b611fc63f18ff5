/*
 * Orders items by publicationDate, casting both to ArticleModel; any other type throws
 * ClassCastException.
 */
package app.articles.list

import app.news.model.ArticleModel
import java.util.Comparator

class ArticleComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as ArticleModel
        o2 as ArticleModel
        return compareValues(o1.publicationDate, o2.publicationDate)
    }
}
