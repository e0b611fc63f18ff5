/*
 * Shows installment plans as InstallmentPlanCard views inside the generic list adapter and leaves
 * other items to the base class. Each InstallmentPlanItem gets view type 0, and a card is created
 * for that type with the adapter's onPlanSelected callback attached. Binding then hands the whole
 * item to the card.
 */
package app.payments.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.payment.ui.expandable.InstallmentPlanCard

class InstallmentPlanAdapter(
    values: Array<GenericListItem>,
    private val context: Context,
    private val onPlanSelected: (() -> Unit)?
) :
    GenericListAdapter(values, null) {
    override fun getItemCount(): Int = values.size
    /**
     * The value 0 has to match the branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (values[position]) {
            is InstallmentPlanItem -> 0
            else -> super.getItemViewType(position)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InstallmentPlanViewHolder -> {
                val installmentPlanItem = values[position] as InstallmentPlanItem
                holder.item.bind(installmentPlanItem)
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .let {
                when (viewType) {
                    0 -> InstallmentPlanViewHolder(InstallmentPlanCard(context).apply {
                        layoutParams = it
                        // The callback is attached once, when the card is created, not on each
                        // bind. A recycled card therefore keeps it, and a null callback is passed
                        // on as null.
                        this.onPlanSelected = this@InstallmentPlanAdapter.onPlanSelected
                    })

                    else -> super.onCreateViewHolder(parent, viewType)
                }
            }

    class InstallmentPlanViewHolder(val item: InstallmentPlanCard) : RecyclerView.ViewHolder(item)
}
