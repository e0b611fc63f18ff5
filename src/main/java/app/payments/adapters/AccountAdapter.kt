/*
 * Extends the generic list adapter so that account entries show as AccountItemView rows, while
 * every other item is handled by the base adapter. getItemViewType marks each AccountItem with
 * type 2. onCreateViewHolder builds an account view for that type, and onBindViewHolder fills it
 * with faculty, account number, currency and name, then wires the copy button.
 */
package app.payments.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.calendar.displayText
import app.calendar.setOnClickWithContext
import app.payment.ui.expandable.AccountItemView
import app.payments.views.accountClickHandler

class AccountAdapter(values: Array<GenericListItem>, private val context: Context) :
    GenericListAdapter(values, null) {
    override fun getItemCount(): Int = values.size
    /**
     * This number has to match the branch in onCreateViewHolder, or account rows will never get an
     * AccountViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (values[position]) {
            is AccountItem -> 2
            else -> super.getItemViewType(position)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when (holder) {
            is AccountViewHolder -> {
                val accountListItem = values[position] as AccountItem
                with(holder.item) {
                    facultyName.text = accountListItem.account.faculty?.name.displayText()
                    accountNumber.text = accountListItem.account.accountNumber
                    // A missing currency leaves the field with a null text.
                    currency.text = accountListItem.account.currency?.id
                    accountName.text = accountListItem.account.accountName.displayText()
                    // The click handler is rebuilt from the current view and item on each bind.
                    // This way a recycled row acts on the account it shows now.
                    copyButton.setOnClickWithContext(handler = accountClickHandler(holder.item, accountListItem))
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }

    /**
     * The row view is built in code from the adapter's context, not inflated into the parent. The
     * explicit params give it full width and content height.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .let {
                when (viewType) {
                    2 -> AccountViewHolder(AccountItemView(context).apply {
                        layoutParams = it
                    })
                    else -> super.onCreateViewHolder(parent, viewType)
                }
            }

    class AccountViewHolder(val item: AccountItemView) : RecyclerView.ViewHolder(item)
}
