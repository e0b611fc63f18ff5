/*
 * Lists the installment plans of one payment in one of two modes fixed at construction. When
 * isPlanChosen is true it shows a single row for chosenPlan; otherwise it shows one row per plan
 * offered in planToChoose, sorted with InstallmentCountComparator. Each row carries an
 * InstallmentPlanItem in its bundle under "INSTALLMENT_PLAN", which createAdapter unpacks for
 * InstallmentPlanAdapter. Selecting a plan clears the view model's cache and reloads it.
 * buildItems never reads the model it receives; all content comes from the constructor arguments.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf

import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.payments.model.PaymentsModel
import app.payments.InstallmentCountComparator
import app.payments.adapters.InstallmentPlanAdapter
import app.payments.adapters.InstallmentPlanItem
import app.payments.adapters.PlanChosenPayment
import app.payments.adapters.PlanToChooseData

import app.calendar.translate

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class InstallmentPlansFragment : UsosListFragment<PaymentsModel, PaymentsViewModel> {

    private val isPlanChosen: Boolean
    private val planToChoose: PlanToChooseData?
    private val chosenPlan: PlanChosenPayment?

    override val toolbarTitleRes = R.string.payments_installment_plans
    override val emptyMessageRes = R.string.payments_no_installment_plans
    override val navItemId = R.id.nav_payments
    val extraPadding = 0
    override val isSearchVisible = false
    override val isForceRefresh = false
    override val isSwipeEnabled = false

    @JvmOverloads
    constructor(isPlanChosen: Boolean = false,
                planToChoose: PlanToChooseData? = null,
                chosenPlan: PlanChosenPayment? = null) : super(PaymentsViewModel::class) {
        this.isPlanChosen = isPlanChosen
        this.planToChoose = planToChoose
        this.chosenPlan = chosenPlan
    }

    // content items carry their plan item in the arguments bundle; other items pass through
    override fun createAdapter(elements: List<GenericListItem>) =
            InstallmentPlanAdapter(
                    elements.mapNotNull {
                        // Content rows whose bundle holds no InstallmentPlanItem under this key
                        // become null and are dropped; the key matches the one written in
                        // buildItems.
                        if (it is GenericListItemContent) it.arguments.getSerializable("INSTALLMENT_PLAN") as? InstallmentPlanItem
                        else it
                    }.toTypedArray(),
                    requireActivity(),
                    onPlanSelected = {
                        viewModel.clearCacheAndReload()
                    })

    override fun buildItems(model: PaymentsModel): MutableList<GenericListItem> {
        val list: MutableList<GenericListItem> = mutableListOf()

        if (isPlanChosen) {
            val faculty = translate(chosenPlan?.faculty?.name)
            val section = GenericListItemSection(faculty)
            val title = translate(chosenPlan?.type?.description)
            val description = translate(chosenPlan?.description)
            // In chosen mode paymentId, installmentPlanId and defaultChoiceDate stay null and
            // isDefault is "N". Installments come from the nested chosenPlan inside chosenPlan, so
            // any null along that chain leaves installments null.
            val installmentPlan = InstallmentPlanItem(
                    isPlanChosen = true,
                    dateOfPlanChoice = chosenPlan?.dateOfPlanChoice,
                    paymentId = null,
                    installmentPlanId = null,
                    type = chosenPlan?.type,
                    currency = chosenPlan?.currency,
                    installments = chosenPlan?.chosenPlan?.installments,
                    defaultChoiceDate = null,
                    isDefault = "N",
                    header = section
            )

            val paymentItem = GenericListItemContent(
                    title,
                    description,
                    arguments = bundleOf("INSTALLMENT_PLAN" to installmentPlan),
                    header = section)

            list.add(paymentItem)
        } else {
            // If planToChoose or its plan list is null, the loop runs zero times and the empty
            // message is shown.
            val plans = planToChoose?.installmentPlans?.sortedWith(InstallmentCountComparator()) ?: listOf()
            for (plan in plans) {
                // Section, title and description depend only on planToChoose, so every row shares
                // the same header and texts. Rows differ only in plan id, installments and
                // isDefault.
                val faculty = translate(planToChoose?.faculty?.name)
                val section = GenericListItemSection(faculty)
                val title = translate(planToChoose?.type?.description)
                val description = translate(planToChoose?.description)
                val installmentPlan = InstallmentPlanItem(
                        isPlanChosen = false,
                        dateOfPlanChoice = null,
                        paymentId = planToChoose?.paymentId,
                        installmentPlanId = plan.id,
                        type = planToChoose?.type,
                        currency = planToChoose?.currency,
                        installments = plan.installments,
                        defaultChoiceDate = planToChoose?.defaultChoiceDate,
                        isDefault = plan.isDefault,
                        header = section
                )

                val paymentItem = GenericListItemContent(
                        title,
                        description,
                        arguments = bundleOf("INSTALLMENT_PLAN" to installmentPlan),
                        header = section)

                list.add(paymentItem)
            }
        }

        return list
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
