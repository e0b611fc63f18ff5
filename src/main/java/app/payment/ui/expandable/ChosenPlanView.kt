/*
 * Shows a card with a payment type label; tapping its container opens InstallmentPlansFragment in
 * not-chosen mode for the PlanToChooseData held in plan, adding it to the back stack. Callers fill
 * paymentTypeText and set plan.
 */
package app.payment.ui.expandable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.calendar.setOnClickWithContext
import app.payments.adapters.PlanToChooseData
import app.ui.commitFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.payments.InstallmentPlansFragment

class ChosenPlanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, null, defStyleAttr) {

    /**
     * This is read only when the container is tapped, so it can be set or changed after
     * construction. A null value is passed to the fragment as is.
     */
    var plan: PlanToChooseData? = null

    private val paymentTypeContainer: LinearLayout
    val paymentTypeText: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.fragment_payments_plan_to_choose_or_chosen_card, this
        )

        paymentTypeContainer = findViewById(R.id.paymentTypeContainer)
        paymentTypeText = paymentTypeContainer.findViewById(R.id.paymentType)

        // The cast requires the view to be hosted in a FragmentActivity; any other context type
        // throws ClassCastException on tap.
        paymentTypeContainer.setOnClickWithContext {
            val fragment =
                InstallmentPlansFragment(isPlanChosen = false, planToChoose = plan, chosenPlan = null)

            commitFragment(
                fragment,
                (context as FragmentActivity).supportFragmentManager,
                addToBackStack = true
            )
        }
    }
}
