/*
 * Moves a timetable page to today and scrolls it fully left. It does nothing while the fragment
 * ignores input, is busy or has no ready content.
 */
package app.timetable.page

import android.view.View
import kotlinx.coroutines.CoroutineScope

class ScrollToTodayLambda(val page: TimetablePageView<*>) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        if (!page.fragment.ignoreUserInput && !page.fragment.isBusy && page.fragment.isContentReady()) {
            page.setDateRange(TimetableFilter.TODAY)
            page.scrollView.fullScroll(View.FOCUS_LEFT)
        }
    }
}
