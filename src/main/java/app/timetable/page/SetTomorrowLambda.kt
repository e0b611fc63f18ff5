/*
 * Switches a timetable page to the tomorrow range and skips the fragment's busy and input checks.
 */
package app.timetable.page

import android.view.View
import kotlinx.coroutines.CoroutineScope

class SetTomorrowLambda(val page: TimetablePageView<*>) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        page.setDateRange(TimetableFilter.TOMORROW)
    }
}
