/*
 * Shows the user's payment accounts as a flat list. buildItems turns each account in the payments
 * model into a content row titled with the translated faculty and account names, storing an
 * AccountItem in the row's bundle. createAdapter reads those AccountItems back under the same key
 * and hands them to AccountAdapter. Search, forced refresh and swipe are turned off.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf

import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.payments.adapters.AccountAdapter
import app.payments.adapters.AccountItem
import app.payments.model.PaymentsModel

import app.calendar.translate

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class AccountsFragment : UsosListFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_payments_title
    override val emptyMessageRes = R.string.payments_no_accounts
    override val navItemId = R.id.nav_payments
    val extraPadding = 0
    override val isSearchVisible = false
    override val isForceRefresh = false
    override val isSwipeEnabled = false

    // content items carry their account item in the arguments bundle; other items pass through
    override fun createAdapter(elements: List<GenericListItem>) =
            AccountAdapter(
                    elements.mapNotNull {
                        // The key must match the one written in buildItems; a content row with no
                        // AccountItem under it gives null and is dropped by mapNotNull.
                        if (it is GenericListItemContent) it.arguments.getSerializable("ACCOUNT_LIST_CONTENT") as? AccountItem
                        else it
                    }.toTypedArray(),
                    requireActivity()
            )

    /**
     * When accounts is null, for example when the view model skipped fetching them, this yields an
     * empty list and the empty message is shown.
     */
    override fun buildItems(model: PaymentsModel) = model.accounts?.map { account ->
        val faculty = translate(account.faculty?.name)
        val accountName = translate(account.accountName)
        val info = AccountItem(account)

        GenericListItemContent(
                faculty,
                accountName,
                arguments = bundleOf("ACCOUNT_LIST_CONTENT" to info)
        )
    } ?: listOf()
}
