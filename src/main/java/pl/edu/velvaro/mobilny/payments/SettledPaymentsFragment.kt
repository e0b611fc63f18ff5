/*
 * Lists payments grouped by faculty, with each group ordered by LatestRemittanceComparator.
 * buildItems scans the model's payments once for each distinct faculty. It copies each payment's
 * fields into a SettledPaymentItem tagged with its faculty section and stores that item in the
 * row's bundle under PAYMENT_LIST_CONTENT. createAdapter reads these items back under the same key
 * for SettledPaymentsAdapter. No settledness filter is applied here, so every payment in the model
 * is listed.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.payments.LatestRemittanceComparator
import app.payments.adapters.SettledPaymentItem
import app.payments.adapters.SettledPaymentsAdapter
import app.payments.model.PaymentsModel
import app.calendar.textOrDefault
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import java.text.SimpleDateFormat
import java.util.Locale

    class SettledPaymentsFragment : UsosListFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {

        override val toolbarTitleRes: Int get() = R.string.fragment_payments_title

        override val emptyMessageRes get() = R.string.payments_no_settled_payments

        override val navItemId: Int get() = R.id.nav_payments

        fun getExtraItemCount() = 0

        fun hasFloatingButton() = false

        override val isSearchVisible = false

        override val isSwipeEnabled = false

        override fun buildItems(model: PaymentsModel): List<GenericListItem> {
            val paymentsModel = model

            val items = mutableListOf<GenericListItem>()
            // A null payments list yields no faculties and therefore an empty item list, and all
            // payments with a null faculty share one group.
            val uniqueUnits = paymentsModel.payments?.map { it.faculty }?.distinct()?: emptyList()
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            for (unit in uniqueUnits) {
                val currentFaculty = GenericListItemSection(textOrDefault(unit?.name))

                // Every faculty rescans the whole list, so the work grows with payments times
                // faculties. The filter uses the same equality as distinct, so each payment lands
                // in exactly one group.
                val matchingPayments = paymentsModel.payments?.filter{ it.faculty == unit }
                        ?.sortedWith(LatestRemittanceComparator(sdf))
                        ?: emptyList()
                for (item in matchingPayments) {
                    // The header is stored inside the item as well as on the row because the
                    // adapter receives only the extracted items, and it still needs each payment's
                    // section.
                    val content = SettledPaymentItem(
                            type = item.type,
                            description = item.description,
                            paymentDeadline = item.paymentDeadline,
                            saldo = item.saldo,
                            totalAmount = item.totalAmount,
                            currency = item.currency,
                            faculty = item.faculty,
                            remittances = item.remittances,
                            header = currentFaculty
                    )
                    items.add(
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
                SettledPaymentsAdapter(
                        elements
                                .mapNotNull{
                                    // UnsettledPaymentsFragment uses this same key with other
                                    // types, so the as? cast keeps only SettledPaymentItem
                                    // objects; anything else becomes null, and mapNotNull drops
                                    // it.
                                    if (it is GenericListItemContent)
                                        it.arguments.getSerializable("PAYMENT_LIST_CONTENT")
                                                as? SettledPaymentItem
                                    else
                                        it
                                }
                                .toTypedArray(),
                        context = context
                )
}
