/*
 * Shows remittances for one of two tabs, chosen by a boolean flag, grouped by faculty. buildItems
 * filters the model's remittances for the tab and groups them by faculty. It sorts each group by
 * date and puts each remittance, wrapped as a RemittanceItem, into a row's bundle. createAdapter
 * takes those RemittanceItem objects back out under the same key for RemittancesAdapter, so the
 * two methods must use the same key string.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.payments.RemittanceDateComparator
import app.payments.adapters.RemittanceItem
import app.payments.adapters.RemittancesAdapter
import app.payments.model.PaymentsModel
import app.calendar.textOrDefault
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import java.text.SimpleDateFormat
import java.util.Locale

class RemittancesFragment @JvmOverloads constructor(
        private val areRemittancesSettled: Boolean = false
) : UsosListFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {

    init {
        arguments = bundleOf("ARE_REMITTANCES_SETTLED" to areRemittancesSettled)
    }

    /**
     * Reads the bundle first; the constructor value is used only when arguments is null or lacks
     * the key.
     */
    private val isSettledTab: Boolean
            get() = arguments?.getBoolean("ARE_REMITTANCES_SETTLED", areRemittancesSettled) ?: areRemittancesSettled

    override val toolbarTitleRes: Int get() = R.string.fragment_payments_title

    override val emptyMessageRes get(): Int =
            if (isSettledTab) R.string.payments_no_remittances
            else R.string.payments_no_unsettled_remittances

    override val navItemId: Int get() = R.id.nav_payments

    fun getExtraItemCount() = 0

    fun hasFloatingButton() = false

    override val isSearchVisible = false

    override val isSwipeEnabled = false

    override fun buildItems(model: PaymentsModel): List<GenericListItem> {
        val paymentsModel = model

        // isSettled is a nullable Boolean compared with == true or == false, so a remittance whose
        // isSettled is null is left out of both tabs. An unsettled one with status NADPLATA passes
        // both filters and so is listed on both tabs.
        val relevantRemittances =
                if (isSettledTab) {
                    // settled remittances plus unsettled overpayments
                    paymentsModel.remittances
                            ?.filter{ it.isSettled == true || (it.isSettled == false && it.status == "NADPLATA") }
                            ?: emptyList()
                } else {
                    paymentsModel.remittances
                            ?.filter{ it.isSettled == false }
                            ?: emptyList()
                }

        val items = mutableListOf<GenericListItem>()
        // distinct keeps first-appearance order, so the faculty groups follow the model's list
        // order, and all null faculties form one group.
        val uniqueUnits = relevantRemittances.map{ it.faculty }.distinct()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        for (unit in uniqueUnits) {
            val currentFaculty = GenericListItemSection(textOrDefault(unit?.name))

            val matchingRemittances = relevantRemittances.filter{ it.faculty == unit }
            val sortedRemittances = matchingRemittances.sortedWith(RemittanceDateComparator(sdf))
            for (item in sortedRemittances) {
                val content = RemittanceItem(item, currentFaculty)
                // Sections are not added as rows of their own; each content row carries its
                // faculty section as its header.
                items.add(
                    GenericListItemContent(
                        title = textOrDefault(item.description),
                        description = item.date.toString(),
                        arguments = bundleOf("REMITTANCES_LIST_CONTENT" to content),
                        header = currentFaculty
                    )
                )
            }
        }

        return items
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
            RemittancesAdapter(
                    elements
                            .mapNotNull{
                                // A content row whose bundle holds no RemittanceItem under this
                                // key gives null, and mapNotNull drops it; other items pass
                                // through unchanged.
                                if (it is GenericListItemContent)
                                    it.arguments.getSerializable("REMITTANCES_LIST_CONTENT")
                                            as? RemittanceItem
                                else
                                    it
                            }
                            .toTypedArray(),
                    context = context
            )
}
