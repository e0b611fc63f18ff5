/*
 * Adapter for the unsettled payments list with three kinds of rows: payments to pay, plans to
 * choose and chosen plans. getItemViewType maps each item class to a view type. onCreateViewHolder
 * maps that type to a card view wrapped in a typed holder. onBindViewHolder fills the card from
 * the item. Items of any other class go to GenericListAdapter for all three steps.
 */
package app.payments.adapters

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.calendar.resolveColorAttribute
import app.calendar.setOnClickWithContext
import app.calendar.textOrEmpty
import app.payment.ui.expandable.ChosenPlanView
import app.payment.ui.expandable.ExpandablePaymentCard
import app.payment.ui.expandable.NoOpClickAction
import app.payment.ui.expandable.PlanToChooseView
import app.payment.ui.expandable.ShowPaymentInfoAction
import pl.edu.pw.mobilny.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The context is used to construct every card view, not the parent's context.
 */
class UnsettledPaymentsAdapter(values: Array<GenericListItem>, val context: Context) :
    GenericListAdapter(values, null) {

    companion object {
        /**
         * Each constant is returned by getItemViewType and matched in onCreateViewHolder, so they
         * must stay distinct from one another.
         */
        const val VIEW_TYPE_TO_PAY = 1001
        const val VIEW_TYPE_PLAN_TO_CHOOSE = 1002
        const val VIEW_TYPE_PLAN_CHOSEN = 1003
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val currentItem = items[position]
        return when {
            currentItem is PaymentItem -> VIEW_TYPE_TO_PAY
            currentItem is PlanToChooseData -> VIEW_TYPE_PLAN_TO_CHOOSE
            currentItem is PlanChosenPayment -> VIEW_TYPE_PLAN_CHOSEN
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The casts on items rely on getItemViewType and onCreateViewHolder pairing each item class
     * with one holder class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ToPayViewHolder -> (items[position] as PaymentItem).let { payment ->
                val rowView = holder.rowView

                // Missing amounts count as zero, so the arithmetic and formatting below never see
                // null.
                val totalAmount = payment.totalAmount ?: 0.0
                val saldo = payment.saldo ?: 0.0
                val interest = payment.interest ?: 0.0

                val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                // The deadline must be non-null and start with a date that can be parsed, or this
                // throws. Text after the date part is ignored by parse.
                val paymentDeadline = format.parse(payment.paymentDeadline!!)!!
                // The parsed deadline is midnight and today includes the current time, so a
                // payment due today already counts as overdue during that day.
                val today = Date()

                // A reused row may come from an overdue payment, so its interest lines are hidden
                // until the branch below shows them again.
                listOf(rowView.interestLabel, rowView.interestText, rowView.totalLabel, rowView.totalText).forEach {
                    it.visibility = View.GONE
                }

                // Overdue payments are highlighted and show the interest part
                if (paymentDeadline.before(today)) {
                    rowView.paymentTypeContainer.setBackgroundColor(
                        resolveColorAttribute(
                            rowView.context,
                            R.attr.colorPrimary
                        )
                    )
                    rowView.paymentType.setTextColor(Color.WHITE)
                    rowView.expandButton.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp)

                    // Interest and total lines appear only for a positive interest, and the reset
                    // above keeps them hidden otherwise.
                    if (interest > 0) {
                        rowView.interestLabel.visibility = View.VISIBLE
                        rowView.interestText.visibility = View.VISIBLE
                        // listOfNotNull drops a missing currency, so no trailing space remains.
                        // "%.2f" uses the default locale, so the decimal separator follows the
                        // device.
                        rowView.interestText.text = TextUtils.join(" ", listOfNotNull(
                            "%.2f".format(interest),
                            payment.currency?.id
                        ))
                        rowView.totalLabel.visibility = View.VISIBLE
                        rowView.totalText.visibility = View.VISIBLE
                        // The total excludes what is already paid: totalAmount 120.00 with saldo
                        // 20.00 shows 100.00.
                        rowView.totalText.text = TextUtils.join(" ", listOfNotNull(
                            "%.2f".format(
                                totalAmount - saldo
                            ),
                            payment.currency?.id
                        ))
                    }
                } else {
                    // The layout's plain header: no background, the detail texts' colour and the
                    // dark arrow.
                    rowView.paymentTypeContainer.background = null
                    // Copying the deadline text's colours undoes the white text a reused overdue
                    // card may carry.
                    rowView.paymentType.setTextColor(rowView.deadlineText.textColors)
                    rowView.expandButton.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp)
                }

                rowView.paymentType.text = payment.type?.description.textOrEmpty()
                // Shows only the first 10 characters, the date part. This requires the deadline
                // text to be at least that long.
                rowView.deadlineText.text = payment.paymentDeadline?.substring(0, 10)
                // The amount excludes interest: with totalAmount 120.00, saldo 20.00 and interest
                // 5.00 it shows 95.00, while the total line shows 100.00.
                rowView.amountText.text = TextUtils.join(" ", listOfNotNull(
                    "%.2f".format(
                        totalAmount - saldo - interest
                    ),
                    payment.currency?.id
                ))
                rowView.accountNumberText.text = payment.accountNumber
                // The label and the text are hidden together, so a blank description leaves no
                // empty info row.
                if (payment.description.textOrEmpty().isBlank()) {
                    rowView.infoLabel.visibility = View.GONE
                    rowView.descriptionText.visibility = View.GONE
                } else {
                    rowView.infoLabel.visibility = View.VISIBLE
                    rowView.descriptionText.visibility = View.VISIBLE
                    rowView.descriptionText.text = payment.description.textOrEmpty()
                }

                // Listeners are set again on every bind, so a reused card acts on the payment it
                // now shows.
                rowView.copyAccountButton.setOnClickWithContext(handler = ShowPaymentInfoAction(rowView, payment))
                rowView.payButton.setOnClickWithContext(handler = NoOpClickAction())
            }
            is PlanToChooseViewHolder -> (items[position] as PlanToChooseData).let { plan ->
                val planView = holder.rowView

                planView.paymentTypeText.text = plan.type?.description.textOrEmpty()
                // Hands the whole item to the view after the type text is set.
                planView.plan = plan
            }
            is PlanChosenViewHolder -> (items[position] as PlanChosenPayment).let { plan ->
                val planView = holder.rowView

                planView.paymentTypeText.text = plan.type?.description.textOrEmpty()
                planView.plan = plan
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A new params object is built per call, and each created card gets full width and wraps
        // its height.
        val matchParentWidthWrapHeightLayoutParams =
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

        return when (viewType) {
            VIEW_TYPE_TO_PAY -> ToPayViewHolder(
                ExpandablePaymentCard(context).apply {
                    layoutParams = matchParentWidthWrapHeightLayoutParams
                }
            )
            // The plan-to-choose type is built as a ChosenPlanView, and the chosen type below as a
            // PlanToChooseView, matching the holder classes.
            VIEW_TYPE_PLAN_TO_CHOOSE -> PlanToChooseViewHolder(
                ChosenPlanView(context).apply {
                    layoutParams = matchParentWidthWrapHeightLayoutParams
                }
            )
            VIEW_TYPE_PLAN_CHOSEN -> PlanChosenViewHolder(
                PlanToChooseView(context).apply {
                    layoutParams = matchParentWidthWrapHeightLayoutParams
                }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Each holder exposes its card with a concrete type, so binding needs no view casts.
     */
    class ToPayViewHolder(val rowView: ExpandablePaymentCard) : RecyclerView.ViewHolder(rowView)

    class PlanToChooseViewHolder(val rowView: ChosenPlanView) : RecyclerView.ViewHolder(rowView)

    class PlanChosenViewHolder(val rowView: PlanToChooseView) : RecyclerView.ViewHolder(rowView)
}
