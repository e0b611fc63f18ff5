/*
 * A collapsible payment card: the header shows the payment type and an arrow, and the detail rows
 * show the amounts, the original debt, the description and the last remittance date. Its init
 * inflates the layout, keeps a reference to each child view and sends taps on the header or on the
 * details to toggleDetails. toggleDetails checks whether the details are GONE, animates their
 * height open or closed, updates the arrow's accessibility text and turns the arrow.
 */
package app.payment.ui.expandable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.setOnClickWithContext
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import pl.edu.pw.mobilny.R
import helpers.AnimationHelper

class ExpandablePaymentView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {
    /**
     * These views are looked up once in init and are public, so callers fill in the text and can
     * reach the containers directly.
     */
    val paymentContainer: CardView
    val headerContainer: LinearLayout
    val detailsContainer: ConstraintLayout
    val showMoreButton: ImageView

    // Payment type and last remittance date fields
    val paymentTypeText: TextView
    val lastRemittanceDateText: TextView

    // Payment detail fields
    val amountText: TextView
    val originalDebtLabel: TextView
    val originalAmountText: TextView
    val descriptionLabel: TextView
    val descriptionText: TextView

    init {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below work straight away.
        LayoutInflater.from(context).inflate(R.layout.fragment_payment_settled_expandable_card, this)

        paymentContainer = findViewById(R.id.paymentContainer)
        headerContainer = findViewById(R.id.paymentTypeContainer)
        detailsContainer = findViewById(R.id.paymentDetailContainer)

        showMoreButton = headerContainer.findViewById(R.id.btnShowMoreSettledPaymentInfo)
        paymentTypeText = headerContainer.findViewById(R.id.paymentType)

        lastRemittanceDateText = detailsContainer.findViewById(R.id.tvLastRemittanceDate)
        amountText = detailsContainer.findViewById(R.id.tvPaymentAmount)
        originalDebtLabel = detailsContainer.findViewById(R.id.textViewOriginalDebt)
        originalAmountText = detailsContainer.findViewById(R.id.tvPaymentOriginalAmount)
        descriptionLabel = detailsContainer.findViewById(R.id.paymentDescriptionText)
        descriptionText = detailsContainer.findViewById(R.id.tvPaymentDescription)

        // The arrow starts with the expand description, and each call to toggleDetails sets it to
        // hide or expand.
        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)

        // Both the header and the details call the same toggle, so a tap on either one opens or
        // closes the card.
        headerContainer.setOnClickWithContext { toggleDetails() }
        detailsContainer.setOnClickWithContext { toggleDetails() }

    }

    private fun toggleDetails() {
        // The state comes only from visibility: GONE runs the expand branch, and any other value
        // runs the collapse branch.
        if (detailsContainer.visibility == View.GONE) {
            // The width is fixed to the card and the height is unspecified, so measuredHeight is
            // the full height of the content at that width. For example, at 1080 px wide with
            // content needing 240 px, the expansion runs from 1 to 240.
            val specWidth =
                MeasureSpec.makeMeasureSpec(paymentContainer.width, MeasureSpec.EXACTLY)
            detailsContainer.measure(specWidth, MeasureSpec.UNSPECIFIED)

            val initialHeight = detailsContainer.measuredHeight

            // The details become visible at 1 px high, so they don't show at full size before the
            // animation begins to grow them.
            detailsContainer.layoutParams.height = 1
            detailsContainer.visibility = View.VISIBLE

            val animation = ExpandAnimation(detailsContainer, 1, initialHeight).apply {
                duration = 300
            }

            detailsContainer.startAnimation(animation)
            showMoreButton.contentDescription = context.getString(R.string.accessibility_hide)

        } else {

            // No new measure is done here; the start height is the measuredHeight left from the
            // last measure pass.
            val initialHeight = detailsContainer.measuredHeight

            val animation = CollapseAnimation(detailsContainer, initialHeight, 0).apply {
                duration = 300
            }

            detailsContainer.startAnimation(animation)
            showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        }

        // Rotate the arrow button around its own center
        val rotation = RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        AnimationHelper.prepareAnimation(rotation, null, showMoreButton)
        // The arrow uses the same 300 ms as the height animation, so the arrow and the panel move
        // together.
        rotation.duration = 300
        showMoreButton.startAnimation(rotation)
    }

    /**
     * This sets the description of the whole card, which is what accessibility services announce
     * for it.
     */
    fun setAccessibilityTitle(title: String) {
        contentDescription = title
    }
}
