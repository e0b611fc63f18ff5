/*
 * Keeps the fragment's view pager in step with its tab layout. Selecting a tab moves the pager to
 * the page at that tab's index.
 */
package app.payments

import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

class PaymentsTabListener(private val fragment: PaymentsFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabSelected(tab: TabLayout.Tab) =
        fragment.binding.paymentsViewPager.setCurrentItem(tab.position)
}
