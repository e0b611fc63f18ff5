/*
 * Binds settled payments in a RecyclerView. getItemViewType gives each SettledPaymentItem view
 * type 2, onCreateViewHolder builds an ExpandablePaymentView for it, and onBindViewHolder fills in
 * the payment type, last remittance date, amount, original debt and description. Any other item or
 * view type goes to GenericListAdapter at each step. Rows are recycled, so every optional row is
 * explicitly set visible or gone on each bind.
 */
package app.payments.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.calendar.toPlainText
import app.payment.ui.expandable.ExpandablePaymentView

/**
 * Binds SettledPaymentItem items. Any other item type is handled by the base adapter.
 */
class SettledPaymentsAdapter(values: Array<GenericListItem>, val context: Context) : GenericListAdapter(values, null) {
    /**
     * Keeps the ExpandablePaymentView so binding can reach its labels and texts directly.
     */
    class SettledPaymentViewHolder(val item: ExpandablePaymentView) : RecyclerView.ViewHolder(item)

    /**
     * Counts all items, including those the base adapter draws.
     */
    override fun getItemCount(): Int = items.size

    /**
     * View type 2 must match the case in onCreateViewHolder, or settled payments get the base
     * holder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is SettledPaymentItem -> 2
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SettledPaymentViewHolder -> {
                // The cast holds because this holder is only made for view type 2, and only a
                // SettledPaymentItem gets that type.
                val paymentItem = items[position] as SettledPaymentItem
                holder.item.paymentTypeText.text = paymentItem.type?.description.toPlainText()
                // The day of the latest dated remittance, as LatestRemittanceComparator orders by.
                holder.item.lastRemittanceDateText.text =
                    paymentItem.remittances?.mapNotNull { it.date }?.maxOrNull()?.substring(0, 10)
                // A null saldo or total counts as zero, but only for the comparisons below.
                val saldo = paymentItem.saldo ?: 0.0
                val totalAmount = paymentItem.totalAmount ?: 0.0
                // Shows the smaller of the balance and the total amount
                val amountToDisplay = when (saldo > totalAmount) {
                    // When saldo exceeds the total, the total is shown. For example, saldo 120.0
                    // and total 100.0 show "100.00". When the two are equal, or saldo is lower,
                    // the saldo itself is shown.
                    true -> paymentItem.totalAmount
                    else -> paymentItem.saldo
                }
                // The currency id follows the amount only when it is present, and "%.2f" uses the
                // default locale's decimal separator.
                holder.item.amountText.text = TextUtils.join(
                    " ",
                    listOfNotNull(
                        "%.2f".format(amountToDisplay),
                        paymentItem.currency?.id
                    )
                )
                // The original total is shown only when saldo is below it. For example, saldo 40.0
                // and total 100.0 show "40.00" as the amount and "100.00" as the original debt.
                if (saldo < totalAmount) {
                    holder.item.originalDebtLabel.visibility = View.VISIBLE
                    holder.item.originalAmountText.visibility =
                        View.VISIBLE
                    holder.item.originalAmountText.text =
                        TextUtils.join(
                            " ",
                            listOfNotNull(
                                "%.2f".format(totalAmount),
                                paymentItem.currency?.id
                            )
                        )
                } else {
                    // Hidden explicitly, because a recycled row may still show the original debt
                    // from an earlier payment.
                    holder.item.originalDebtLabel.visibility = View.GONE
                    holder.item.originalAmountText.visibility = View.GONE
                }
                // A blank description hides both its label and its text, so no empty row is shown.
                if (paymentItem.description.toPlainText().isBlank()) {
                    holder.item.descriptionLabel.visibility = View.GONE
                    holder.item.descriptionText.visibility = View.GONE
                } else {
                    holder.item.descriptionLabel.visibility = View.VISIBLE
                    holder.item.descriptionText.visibility = View.VISIBLE
                    holder.item.descriptionText.text = paymentItem.description.toPlainText()
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each new row fills the list width and wraps its content height.
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            2 -> {
                val view = ExpandablePaymentView(context)
                view.layoutParams = layoutParams
                SettledPaymentViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }


}
