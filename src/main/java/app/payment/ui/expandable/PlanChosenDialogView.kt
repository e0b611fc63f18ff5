/*
 * Builds the content of the dialog shown after a payment plan is chosen. The success flag picks
 * either the success layout, which has an installments number text, or the error layout. Both
 * layouts must contain the shared OK button. Tapping OK cancels the dialog given to
 * setChoiceInfoDialog, then navigates back.
 */
package app.payment.ui.expandable

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calendar.setOnClickWithContext
import pl.edu.pw.mobilny.R

class PlanChosenDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    isSuccess: Boolean
) : RelativeLayout(context, null, defStyleAttr) {

    var dialog: AlertDialog? = null
    val okButton: Button
    /**
     * Stays null when the error layout is inflated, so callers must check it before setting text.
     */
    var installmentsNumber: TextView? = null

    init {
        if(isSuccess){
            LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_chosen_dialog, this)
            installmentsNumber = findViewById(R.id.chosenPlanInstallmentsNumber)
        } else {
            LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_choosing_error_dialog, this)
        }

        // This is a non-null field, so both layouts need a view with this id.
        okButton = findViewById(R.id.planChosenOkButton)
        // If setChoiceInfoDialog has not been called yet, the tap still navigates back but has no
        // dialog to cancel. The cast requires the view to be built with a FragmentActivity
        // context.
        okButton.setOnClickWithContext(handler = {
            dialog?.cancel()
            (context as FragmentActivity).onBackPressed()
        })
    }

    fun setChoiceInfoDialog(dialog: AlertDialog) {
        this.dialog = dialog
    }
}
