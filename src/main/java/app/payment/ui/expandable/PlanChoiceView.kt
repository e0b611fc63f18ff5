/*
 * Shows an installment plan with confirm and cancel buttons inside a dialog that callers supply
 * through choiceConfirmationDialog. Confirm first closes that dialog, then sends the plan's
 * payment and installment plan ids through io and awaits the call. A new result dialog then
 * reports success or failure, and onPlanSelected runs only after success.
 */
package app.payment.ui.expandable

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.setOnClickWithContext
import app.payments.adapters.InstallmentPlanItem
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.chooseInstallmentPlan
import pl.edu.velvaro.mobilny.usosapi.io

class PlanChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var plan: InstallmentPlanItem? = null
    var onPlanSelected: (() -> Unit)? = null
    /**
     * Both buttons cancel this dialog; while it is null they leave it alone.
     */
    var choiceConfirmationDialog: AlertDialog? = null

    private val planLayout: ConstraintLayout
    val paymentTypeText: TextView
    val installmentNumberText: TextView
    val currencyText: TextView
    val totalToPayText: TextView
    private val confirmButton: Button
    private val cancelButton: Button

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.fragment_payments_confirm_plan_choice_dialog, this
        )

        planLayout = findViewById(R.id.planConstraintLayout)
        paymentTypeText = planLayout.findViewById(R.id.tvPaymentType)
        installmentNumberText = planLayout.findViewById(R.id.tvInstallmentPlanNumber)
        currencyText = planLayout.findViewById(R.id.tvPlanCurrency)
        totalToPayText = planLayout.findViewById(R.id.tvTotalToPay)

        confirmButton = findViewById(R.id.confirmPlanChoiceButton)
        cancelButton = findViewById(R.id.cancelPlanChoiceButton)

        // The lambda given to setOnClickWithContext can call the suspending submitPlanChoice.
        confirmButton.setOnClickWithContext {
            submitPlanChoice()
        }

        cancelButton.setOnClickWithContext {
            choiceConfirmationDialog?.cancel()
        }
    }

    suspend fun submitPlanChoice() {
        choiceConfirmationDialog?.cancel()

        // With a null plan, the !! throws NullPointerException. The catch below handles it and
        // shows the failure dialog, the same as for a failed request.
        try {
            io {
                chooseInstallmentPlan(
                    plan?.paymentId!!,
                    plan?.installmentPlanId!!
                )
            }.await()
            showResultDialog(true)
            onPlanSelected?.invoke()
        } catch (_: Exception) {
            showResultDialog(false)
        }
    }

    fun showResultDialog(isSuccess: Boolean) {
        val choiceInfoView = if (isSuccess) {
            PlanChosenDialogView(context, null, 0, true).also {
                // Three installments give 3 in the formatted text; a missing plan or list gives 0.
                val installmentsNumber = plan?.installments?.size ?: 0
                it.installmentsNumber?.text = it.context.getString(
                    R.string.payments_installments_number,
                    installmentsNumber
                )
            }
        } else {
            PlanChosenDialogView(context, null, 0, false)
        }

        val dialog = AlertDialog.Builder(context)
            .setView(choiceInfoView)
            .create()
        // The content view is built before the dialog exists, so it receives the dialog
        // afterwards.
        choiceInfoView.setChoiceInfoDialog(dialog)

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
