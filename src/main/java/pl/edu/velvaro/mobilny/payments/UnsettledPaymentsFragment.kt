/*
 * Lists payments grouped by faculty, each group ordered by PaymentDeadlineComparator, with the
 * item type chosen by payment state. buildItems maps NOT_PAID to PlanToChooseData, SINGLE_PAYMENT
 * to PaymentItem and INSTALLMENT_PLAN_CHOSEN to PlanChosenPayment. Each of these items has its
 * faculty section as header and is stored in the row's bundle under PAYMENT_LIST_CONTENT.
 * createAdapter reads the objects back and passes those that are UnsettledPaymentItem, with the
 * context, to UnsettledPaymentsAdapter.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.payments.PaymentDeadlineComparator
import app.payments.adapters.PaymentItem
import app.payments.adapters.PlanChosenPayment
import app.payments.adapters.PlanToChooseData
import app.payments.adapters.UnsettledPaymentItem
import app.payments.adapters.UnsettledPaymentsAdapter
import app.payments.model.PaymentsModel
import app.calendar.textOrDefault
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentState
import pl.edu.velvaro.mobilny.base.UsosListFragment
import java.text.SimpleDateFormat
import java.util.Locale

class UnsettledPaymentsFragment : UsosListFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {

    override val toolbarTitleRes: Int get() = R.string.fragment_payments_title

    override val emptyMessageRes get() = R.string.payments_no_unsettled_payments

    override val navItemId: Int get() = R.id.nav_payments

    fun getExtraItemCount() = 0

    fun hasFloatingButton() = false

    override val isSearchVisible = false

    override val isSwipeEnabled = false

    override fun buildItems(model: PaymentsModel): List<GenericListItem> {
        val paymentsModel = model

        val items = mutableListOf<GenericListItem>()
        // Faculties are taken from every payment whatever its state. A faculty whose payments are
        // all in other states still gets a section object built, but it adds no rows.
        val uniqueUnits = paymentsModel.payments?.map { it.faculty }?.distinct()?: emptyList()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        for (unit in uniqueUnits) {
            val currentFaculty = GenericListItemSection(textOrDefault(unit?.name))

            // The filter uses the same equality as distinct, so each payment falls in exactly one
            // group, and a null payments list gives an empty group.
            val matchingPayments = paymentsModel.payments?.filter{ it.faculty == unit }
                    ?.sortedWith(PaymentDeadlineComparator(sdf))
                    ?: emptyList()
            for (item in matchingPayments) {
                // Typed Any? so that the three unrelated item types and the null fallback fit in
                // one variable; bundleOf then stores the value according to its actual runtime
                // type.
                val content: Any? =
                    when (item.state) {
                        PaymentState.NOT_PAID ->
                            PlanToChooseData(
                                paymentId = item.id,
                                installmentPlans = item.availableInstallmentPlans,
                                type = item.type,
                                description = item.description,
                                currency = item.currency,
                                faculty = item.faculty,
                                defaultChoiceDate = item.defaultChoiceDate,
                                header = currentFaculty
                            )

                        // Only this branch copies interest and accountNumber. The two plan
                        // branches copy plan data and their own dates instead, and they have no
                        // payment deadline.
                        PaymentState.SINGLE_PAYMENT ->
                            PaymentItem(
                                saldo = item.saldo,
                                type = item.type,
                                description = item.description,
                                paymentDeadline = item.paymentDeadline,
                                interest = item.interest,
                                totalAmount = item.totalAmount,
                                currency = item.currency,
                                faculty = item.faculty,
                                accountNumber = item.accountNumber,
                                header = currentFaculty
                            )

                        PaymentState.INSTALLMENT_PLAN_CHOSEN ->
                            PlanChosenPayment(
                                chosenPlan = item.chosenInstallmentPlan,
                                type = item.type,
                                description = item.description,
                                currency = item.currency,
                                dateOfPlanChoice = item.dateOfPlanChoice,
                                faculty = item.faculty,
                                header = currentFaculty
                            )

                        else -> null
                    }
                // A payment whose state matches none of the three branches gets null content here,
                // so it never becomes a row.
                if (content != null) items.add(
                    GenericListItemContent(
                        title = textOrDefault(item.description),
                        description = textOrDefault(item.type?.description),
                        arguments = bundleOf("PAYMENT_LIST_CONTENT" to content),
                        header = currentFaculty
                    )
                )
            }
        }

        return items
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
        UnsettledPaymentsAdapter(
            elements
                .mapNotNull{
                    // Objects are read back with getSerializable, so each content class has to go
                    // into the bundle as Serializable. Any object that is not an
                    // UnsettledPaymentItem becomes null, and mapNotNull drops it.
                    if (it is GenericListItemContent)
                        it.arguments.getSerializable("PAYMENT_LIST_CONTENT")
                                as? UnsettledPaymentItem
                    else
                        it
                }
                .toTypedArray(),
            context = context
        )
}
