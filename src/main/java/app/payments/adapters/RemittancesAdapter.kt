/*
 * Binds remittance rows in a RecyclerView. getItemViewType marks each RemittanceItem as view type
 * 2, onCreateViewHolder builds a RemittanceView for that type, and onBindViewHolder fills in its
 * amount, date, description and remaining rows. Every other item or view type is passed to
 * GenericListAdapter at each of these three steps, so the base adapter still handles its own rows.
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
import app.payment.ui.expandable.RemittanceView

/**
 * Lists remittances. Any other item type falls through to the base adapter.
 */
class RemittancesAdapter(values: Array<GenericListItem>, val context: Context) :
    GenericListAdapter(values, null) {
    /**
     * Keeps the RemittanceView so binding can set its text fields without looking them up.
     */
    class RemittanceViewHolder(val item: RemittanceView) : RecyclerView.ViewHolder(item)

    /**
     * Counts every item, including rows that only the base adapter draws.
     */
    override fun getItemCount(): Int = items.size

    /**
     * View type 2 must match the case in onCreateViewHolder, or remittances get the base holder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is RemittanceItem -> 2
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RemittanceViewHolder -> {
                // The cast holds because a RemittanceViewHolder is only created for view type 2,
                // and only a RemittanceItem gets that type.
                val remittanceItem = items[position] as RemittanceItem
                // The amount is shown with two decimals in the default locale, followed by the
                // currency id when present. For example, 12.5 with "EUR" gives "12.50 EUR".
                holder.item.amountText.text = TextUtils.join(
                    " ",
                    listOfNotNull("%.2f".format(remittanceItem.remittance.amount), remittanceItem.remittance.currency?.id)
                )
                // Keeps the first 10 characters. A non-null string shorter than that throws.
                holder.item.dateText.text = remittanceItem.remittance.date?.substring(0,10)
                holder.item.descriptionText.text = remittanceItem.remittance.description.toPlainText()
                // A missing remaining amount counts as zero, so the remaining row is made visible
                // only for a positive value.
                val remaining = remittanceItem.remittance.remaining ?: 0.0
                if (remaining > 0.0) {
                    holder.item.remainingLabel.visibility = View.VISIBLE
                    holder.item.remainingValueText.visibility = View.VISIBLE
                    holder.item.remainingValueText.text = TextUtils.join(
                        " ",
                        listOfNotNull("%.2f".format(remaining), remittanceItem.remittance.currency?.id)
                    )
                } else {
                    // Holders are recycled, so both views must be hidden here. Otherwise a row
                    // that earlier showed a positive remaining amount would keep showing it.
                    holder.item.remainingLabel.visibility = View.GONE
                    holder.item.remainingValueText.visibility = View.GONE
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each created row fills the list width and is as tall as its content.
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            2 -> {
                val view = RemittanceView(context)
                view.layoutParams = layoutParams
                RemittanceViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }


}
