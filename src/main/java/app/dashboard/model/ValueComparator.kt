/*
 * Sorts ArticleModel items by ascending publicationDate, and compareValues puts null dates first.
 * Any other element type throws ClassCastException.
 */
package app.dashboard.model

import app.news.model.ArticleModel
import java.util.Comparator

class ValueComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((lhs as ArticleModel).publicationDate, (rhs as ArticleModel).publicationDate)
    }
}
