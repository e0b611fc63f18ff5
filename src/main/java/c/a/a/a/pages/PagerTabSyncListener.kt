/*
 * Keeps a ViewPager in step with a TabLayout by moving the pager to each newly selected tab's
 * position; reselecting or leaving a tab does nothing.
 */
package c.a.a.a.pages

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

class PagerTabSyncListener(private val pager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    // Set pager to the (new) selected tab position
    override fun onTabSelected(tab: TabLayout.Tab) {
        pager.currentItem = tab.position
    }
}
