/*
 * Holds a page and a fixed TimetableFilter. Invoking it suspends while the page loads that range.
 */
package app.timetable.page

import kotlinx.coroutines.CoroutineScope

class LoadDateRangeLambda(val view: TimetablePageView<*>, val range: TimetableFilter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        view.loadDateRange(range)
    }
}
