/*
 * Hosts the payments screen as tabs over a view pager. createMainView inflates the layout and
 * keeps its binding, and renderModel rebuilds the tab row and the pager every time a model
 * arrives. Four tabs are always present, and an accounts tab is added as a fifth only when the
 * accounts feature is enabled. The pager adapter gets the resulting tab count, so the number of
 * pages matches the number of tabs. Swiping the pager moves the tab indicator, and tab selections
 * are handled by PaymentsTabListener.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.viewmodel.Timestamped
import app.databinding.FragmentPaymentsViewPagerBinding
import app.payments.PaymentsTabListener
import app.payments.adapters.PaymentsPagerAdapter
import app.payments.model.PaymentsModel

import com.google.android.material.tabs.TabLayout

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class PaymentsFragment : UsosFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_payments_title
    override val isForceRefresh = true
    override val navItemId = R.id.nav_payments
    override val isSwipeEnabled = false

    lateinit var binding: FragmentPaymentsViewPagerBinding

    override fun createMainView(inflater: LayoutInflater,
                                container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        // binding is lateinit, so it has to be assigned here before renderModel reads it. Passing
        // true attaches the inflated view to container.
        binding = FragmentPaymentsViewPagerBinding.inflate(inflater, container, true)

        return binding.root
    }

    override fun renderModel(model: PaymentsModel) {
        // Existing tabs are cleared first, so a repeat render does not append a second set.
        binding.paymentsTabLayout.removeAllTabs()
        val tabTitles = mutableListOf(
                R.string.payments_unsettled,
                R.string.payments_settled,
                R.string.payments_remittances_all,
                R.string.payments_remittances_unsettled
        )

        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts))
            tabTitles += R.string.payments_accounts

        for (i in tabTitles) {
            binding.paymentsTabLayout.run {
                addTab(newTab().setText(i))
            }
        }

        binding.paymentsViewPager.run {
            // The tab count is read after the optional accounts tab is added, so it is 4 or 5.
            adapter = PaymentsPagerAdapter(childFragmentManager, binding.paymentsTabLayout.tabCount)
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.paymentsTabLayout))

            binding.paymentsTabLayout.addOnTabSelectedListener(PaymentsTabListener(this@PaymentsFragment))
        }
    }
}
