/*
 * Switches a timetable page to the week range and skips the fragment's busy checks.
 */
package app.timetable.page

import android.view.View
import kotlinx.coroutines.CoroutineScope

class SetWeekLambda(val page: TimetablePageView<*>) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        page.setDateRange(TimetableFilter.WEEK)
    }
}
