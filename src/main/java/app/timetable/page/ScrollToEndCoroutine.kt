/*
 * Switches the page to the selected week and jumps the horizontal scroll to its right end. It then
 * scrolls to today in a Main-thread coroutine launched in GlobalScope rather than in the passed
 * scope.
 */
package app.timetable.page

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScrollToEndCoroutine(private val presenter: TimetablePageView<*>) {
    lateinit var view: View
    lateinit var scope: CoroutineScope
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        this.scope = scope
        this.view = view

        presenter.setDateRange(TimetableFilter.SELECTED_WEEK)

        presenter.scrollView.fullScroll(View.FOCUS_RIGHT)
        GlobalScope.launch(Dispatchers.Main) {
            presenter.scrollToToday()
        }
    }

}
