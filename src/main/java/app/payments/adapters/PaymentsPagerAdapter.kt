package app.payments.adapters

import androidx.fragment.app.FragmentManager
import p.m.b.v_2

class PaymentsPagerAdapter(
    fragmentManager: FragmentManager,
    private var pageCount: Int
) : v_2(fragmentManager, 1) {
    /**
     * Page count is fixed at construction and must equal the number of tabs.
     */
    override fun c(): Int = pageCount
}
