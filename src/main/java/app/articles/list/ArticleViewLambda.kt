/*
 * Suspend callback that, when the fragment's article has an event, opens a calendar insert filled
 * with the cleaned title, event address, and start and end times.
 */
package app.articles.list

import android.view.View
import app.calendar.cleanText
import app.calendar.openCalendarInsert
import app.calendar.parseDateMillis
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.articles.ArticleFragment

class ArticleViewLambda(private val fragment: ArticleFragment) : suspend (CoroutineScope, View) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, view: View) {
        // The scope and view are unused, and an article without an event does nothing.
        if (fragment.model.event != null) {
            val title = fragment.model.title.cleanText()
            val location = fragment.model.event?.address ?: ""
            // A missing date is parsed as an empty string with argument 0.
            val beginTime = (fragment.model.event?.startDate ?: "").parseDateMillis(0)
            val endTime = (fragment.model.event?.endDate ?: "").parseDateMillis(0)

            openCalendarInsert(title,location,beginTime,endTime, fragment.requireContext())
        }
    }

}
