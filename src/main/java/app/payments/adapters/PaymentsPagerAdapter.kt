/*
 * Supplies the payment screen's pages to a view pager and creates a fresh fragment for a position
 * whenever one is asked for. The caller sets the page count. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package app.payments.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import pl.edu.velvaro.mobilny.payments.AccountsFragment
import pl.edu.velvaro.mobilny.payments.RemittancesFragment
import pl.edu.velvaro.mobilny.payments.SettledPaymentsFragment
import pl.edu.velvaro.mobilny.payments.UnsettledPaymentsFragment

class PaymentsPagerAdapter(
    fragmentManager: FragmentManager,
    private var pageCount: Int
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Every position from 4 upward returns an AccountsFragment, so a count above 5 repeats the
     * accounts page.
     */
    override fun getCount(): Int = pageCount

    /**
     * Pages in tab order: unsettled, settled, all remittances, unsettled remittances, accounts.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UnsettledPaymentsFragment()
        1 -> SettledPaymentsFragment()
        2 -> RemittancesFragment(true)
        3 -> RemittancesFragment(false)
        else -> AccountsFragment()
    }
}
