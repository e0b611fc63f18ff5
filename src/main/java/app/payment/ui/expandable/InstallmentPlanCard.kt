/*
 * Shows one installment plan as an expandable card. The init blocks inflate the layout, look up
 * its views and attach click handlers. bind() fills the header, the summary and one row per
 * installment from an InstallmentPlanItem. Tapping the header or the details area calls
 * toggleDetails(), which animates the details open or closed and turns the arrow. The choose
 * button opens a PlanChoiceView dialog with the same plan data and passes it onPlanSelected.
 * Because that callback is read when the button is tapped, it must be set before then.
 */
package app.payment.ui.expandable

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.calendar.setOnClickWithContext
import app.payments.adapters.InstallmentPlanItem
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import pl.edu.pw.mobilny.R
import helpers.AnimationHelper
import app.calendar.localizedText

class InstallmentPlanCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
    , defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order. This inflation
     * therefore runs before the findViewById initializers below, which would otherwise find no
     * views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_installment_plan_card, this)
    }

    private var installmentPlan: InstallmentPlanItem? = null
    private val planCard = findViewById<CardView>(R.id.installmentPlanContainer)
    private val planHeaderContainer = findViewById<RelativeLayout>(R.id.planHeaderContainer)
    /**
     * Header views are looked up inside planHeaderContainer and detail views inside
     * detailsContainer, so the ids only need to be unique within each container.
     */
    private val paymentTypeText = planHeaderContainer.findViewById<TextView>(R.id.paymentType) as TextView
    private val installmentsCountText = planHeaderContainer.findViewById<TextView>(R.id.tvNumberOfInstallments) as TextView
    private val expandButton = planHeaderContainer.findViewById<ImageView>(R.id.btnShowMorePlansInfo) as ImageView
    private val detailsContainer = findViewById<ConstraintLayout>(R.id.installmentPlansDetailContainer)
    private val currencyText = detailsContainer.findViewById<TextView>(R.id.tvPlanCurrency) as TextView
    private val choiceDateLabel = detailsContainer.findViewById<TextView>(R.id.choiceDateText) as TextView
    private val choiceDateText = detailsContainer.findViewById<TextView>(R.id.tvChoiceDate) as TextView
    private val defaultPlanText = detailsContainer.findViewById<TextView>(R.id.defaultInstallmentPlanText) as TextView
    private val automaticChoiceDateText = detailsContainer.findViewById<TextView>(R.id.tvAutomaticChoice) as TextView
    private val automaticChoiceLabel = detailsContainer.findViewById<TextView>(R.id.automaticChoiceText) as TextView
    private val installmentsContainer = detailsContainer.findViewById<LinearLayout>(R.id.installmentsLayout)
    private val installmentsSumText = detailsContainer.findViewById<TextView>(R.id.tvInstallmentsSum) as TextView
    private val choosePlanButton = detailsContainer.findViewById<Button>(R.id.choosePlanButton) as Button

    /**
     * This runs after every view property has been set, so the handlers below can use them.
     */
    init {
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)

        planHeaderContainer.setOnClickWithContext {
            toggleDetails(this@InstallmentPlanCard)
        }

        detailsContainer.setOnClickWithContext {
            toggleDetails(this@InstallmentPlanCard)
        }

        choosePlanButton.setOnClickWithContext {
            // The cast requires the card to be created with a FragmentActivity context; any other
            // Context throws ClassCastException when the button is tapped.
            val planChoiceView = PlanChoiceView(context as FragmentActivity)
            planChoiceView.plan = installmentPlan
            planChoiceView.paymentTypeText.text = installmentPlan?.type?.description.localizedText()
            planChoiceView.installmentNumberText.text = planChoiceView.context
                .getString(R.string.payments_installments_number, installmentPlan?.installments?.size)
            planChoiceView.currencyText.text = installmentPlan?.currency?.id

            // A null amount counts as 0.0. For example, amounts 100.0, null and 50.5 give 150.5,
            // which is shown as "150.50" followed by the currency id. If the currency id is
            // missing, listOfNotNull drops it and only the number is shown.
            val installmentPlanAmount = installmentPlan?.installments?.sumOf { it.amount ?: 0.0 }
            planChoiceView.totalToPayText.text = TextUtils.join(
                " ",
                listOfNotNull("%.2f".format(installmentPlanAmount), installmentPlan?.currency?.id)
            )

            val choiceDialog = AlertDialog.Builder(context)
                .setView(planChoiceView)
                .create()

            // The view receives the dialog it sits in and the card's current callback, so whatever
            // onPlanSelected holds at tap time is what the dialog uses.
            planChoiceView.choiceConfirmationDialog = choiceDialog
            planChoiceView.onPlanSelected = onPlanSelected

            // With this off, a tap outside the dialog does not close it.
            choiceDialog.setCanceledOnTouchOutside(false)
            choiceDialog.show()
        }
    }

    /**
     * The parameter is the card itself, not an Android Context. The method expands the details if
     * they are GONE and collapses them otherwise.
     */
    private fun toggleDetails(context: app.payment.ui.expandable.InstallmentPlanCard) {
        val card = context
        var animation: Animation?

        if (card.detailsContainer.visibility == View.GONE) {

            val v = card.detailsContainer
            // While the container is GONE it has no laid-out size. Measuring it at the card's
            // exact width with an unspecified height gives the full height the expand animation
            // must reach.
            v.measure(
                MeasureSpec.makeMeasureSpec(
                    card.planCard.width,
                    MeasureSpec.EXACTLY
                ), MeasureSpec.UNSPECIFIED
            )
            val targetHeight = v.measuredHeight

            // Start from a height of 1 px and expand to the measured height
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            animation = ExpandAnimation(v, 1, targetHeight)
            animation.setAnimationListener(null)
            animation.duration = 300
            v.startAnimation(animation)
            card.expandButton.contentDescription = card.context.getString(R.string.accessibility_hide)

        } else {

            val v = card.detailsContainer
            // The collapse starts from the last measured height and animates down to 0.
            val initialHeight = v.measuredHeight
            animation = CollapseAnimation(v, initialHeight, 0)
            animation.setAnimationListener(null)
            animation.duration = 300
            v.startAnimation(animation)
            card.expandButton.contentDescription = card.context.getString(R.string.accessibility_expand)
        }

        val button = card.expandButton

        // Half turn of the expand arrow around its center
        val rotateAnimation = RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )

        AnimationHelper.prepareAnimation(rotateAnimation, null, button)

        rotateAnimation.duration = 300
        button.startAnimation(rotateAnimation)
    }


    /**
     * This is read each time the choose button is tapped, not copied when bind() runs.
     */
    var onPlanSelected: (() -> Unit)? = null

    @SuppressLint("InflateParams")
    private fun setInstallments(installmentPlan: InstallmentPlanItem) {
        // The !! throws if installments is null. Each installment adds one inflated row to
        // installmentsContainer, in list order.
        installmentPlan.installments!!.forEach {
            val inflater = LayoutInflater.from(context)
            val installmentLayout = inflater
                .inflate(
                    R.layout.fragment_payments_installment,
                    null
                ) as RelativeLayout
            installmentLayout.findViewById<TextView>(R.id.tvInstallmentNumber).text = context.getString(
                R.string.payments_installment_number, it.number
            )
            installmentLayout.findViewById<TextView>(R.id.tvInstallmentAmount).text = TextUtils.join(
                " ",
                listOfNotNull("%.2f".format(it.amount), installmentPlan.currency?.id)
            )
            // Only the first 10 characters of the date are shown, so a paymentDate shorter than 10
            // characters throws. A null paymentDate leaves the text empty.
            installmentLayout.findViewById<TextView>(R.id.tvInstallmentDeadline).text = it.paymentDate?.substring(
                0, 10
            )
            installmentsContainer.addView(installmentLayout)
        }
    }

    /**
     * This fills every view from the item and returns the card so calls can be chained.
     */
    fun bind(installmentPlanItem: InstallmentPlanItem): InstallmentPlanCard {
        installmentPlan = installmentPlanItem

        // Elvis binds tighter than ==, so a null isDefault is treated as "N". Only "T" shows the
        // default-plan labels and the automatic choice date.
        if (installmentPlanItem.isDefault ?: "N" == "T") {
            defaultPlanText.visibility = View.VISIBLE
            automaticChoiceLabel.visibility = View.VISIBLE
            automaticChoiceDateText.visibility = View.VISIBLE
            automaticChoiceDateText.text = installmentPlanItem.defaultChoiceDate?.substring(
                0, 10
            )
        }

        paymentTypeText.text = installmentPlanItem.type?.description.localizedText()
        currencyText.text = installmentPlanItem.currency?.id

        installmentsCountText.text = context.getString(
            R.string.payments_installments_number, installmentPlanItem.installments?.size
        )

        val installmentPlanAmount = installmentPlanItem.installments?.sumOf { it.amount ?: 0.0 }
        installmentsSumText.text = TextUtils.join(
            " ",
            listOfNotNull("%.2f".format(installmentPlanAmount), installmentPlanItem.currency?.id)
        )

        // For a plan that has been chosen, the button is greyed out and made unclickable. The
        // choice date appears only when it is not blank, and it is cut to its first 10 characters.
        if (installmentPlanItem.isPlanChosen) {
            if (!installmentPlanItem.dateOfPlanChoice.isNullOrBlank()) {
                choiceDateLabel.visibility = View.VISIBLE
                choiceDateText.visibility = View.VISIBLE
                choiceDateText.text = installmentPlanItem.dateOfPlanChoice?.substring(
                    0, 10
                )
            }
            choosePlanButton.text = context.getString(R.string.payments_plan_chosen_button)
            choosePlanButton.background = context.getDrawable(R.drawable.button_inactive_grey_background)
            choosePlanButton.isClickable = false
        }

        // The installment rows are added last, after all the summary fields have been filled.
        setInstallments(installmentPlanItem)
        return this
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
