/*
 * Keeps a timetable pager in step with its day tabs. Selecting or reselecting a tab sets the
 * pager's current item to the tab's position, and unselecting a tab does nothing.
 */
package app.mobile.base.core.timetable.views

import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

/**
 * Turns the layout's pager to the page of the selected day tab, and of a reselected one too: a new
 * page adapter starts on the first page while the tab stays selected.
 */
class PageTabListener(private val layout: TimetablePageLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        layout.pager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
}
