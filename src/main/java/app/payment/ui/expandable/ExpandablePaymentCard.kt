/*
 * Builds a payment card whose header row stays visible while its details section opens and closes
 * with a height animation. The init block inflates the card layout into this view and then finds
 * each child view. It then sets both the header row and the details section to call toggleDetails
 * on click. toggleDetails treats a GONE details section as collapsed. It picks the expand or
 * collapse animation, updates the arrow's accessibility text to match, and turns the arrow by half
 * a circle.
 */
package app.payment.ui.expandable

import android.content.Context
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
import helpers.AnimationHelper
import app.calendar.setOnClickWithContext
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import pl.edu.pw.mobilny.R

/**
 * # ExpandablePaymentCard Class
 *
 * A custom RelativeLayout that represents an expandable payment card.
 *
 * It provides the ability to expand and collapse the payment details section of the card.
 * It includes a header with an arrow indicating the expansion state, and a container for
 * the detailed payment information. Clicking the header or the details toggles the section.
 *
 * ## Features:
 * - Expandable/collapsible details section
 * - Animation for expansion and collapse
 * - Rotation animation for the expansion arrow
 */

class ExpandablePaymentCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {

    // Views
    val paymentContainer: CardView
    val paymentTypeContainer: LinearLayout
    /**
     * The visibility of this section is the only state toggleDetails reads to decide between
     * expanding and collapsing.
     */
    val paymentDetailContainer: ConstraintLayout
    val expandButton: ImageView
    val paymentType: TextView
    val deadlineText: TextView
    val amountText: TextView
    val interestLabel: TextView
    val interestText: TextView
    val totalLabel: TextView
    val totalText: TextView
    val accountNumberText: TextView
    val infoLabel: TextView
    val descriptionText: TextView
    val payButton: Button
    val copyAccountButton: Button

    /**
     * The layout is inflated with this card as its root, so its views become children of the card;
     * all the findViewById calls below depend on this step running first.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payment_to_pay_expandable_card, this)

        paymentContainer = findViewById(R.id.paymentContainer)
        paymentTypeContainer = findViewById(R.id.paymentTypeContainer)
        paymentDetailContainer = findViewById(R.id.paymentDetailContainer)

        // These lookups search only inside their own container, so an id is found only if it sits
        // in that part of the layout.
        expandButton = paymentTypeContainer.findViewById(R.id.btnShowMoreToPayPaymentInfo)
        paymentType = paymentTypeContainer.findViewById(R.id.paymentType)
        deadlineText = paymentDetailContainer.findViewById(R.id.tvPaymentDeadline)
        amountText = paymentDetailContainer.findViewById(R.id.tvPaymentAmount)
        interestLabel = paymentDetailContainer.findViewById(R.id.textViewInterest)
        interestText = paymentDetailContainer.findViewById(R.id.tvPaymentInterest)
        totalLabel = paymentDetailContainer.findViewById(R.id.textViewTotal)
        totalText = paymentDetailContainer.findViewById(R.id.tvPaymentTotal)
        accountNumberText = paymentDetailContainer.findViewById(R.id.tvPaymentAccountNumber)
        infoLabel = paymentDetailContainer.findViewById(R.id.textView4)
        descriptionText = paymentDetailContainer.findViewById(R.id.tvPaymentDescription)
        payButton = paymentDetailContainer.findViewById(R.id.payButton)
        copyAccountButton = paymentDetailContainer.findViewById(R.id.copyPaymentAccountNumberButton)

        // The starting description says "expand", which assumes the layout starts with the details
        // section collapsed.
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)

        // A click on either the header or the open details toggles the section, so the details can
        // also be closed by tapping them.
        paymentTypeContainer.setOnClickWithContext {
            toggleDetails()
        }
        paymentDetailContainer.setOnClickWithContext {
            toggleDetails()
        }
    }

    private fun toggleDetails() {
        // GONE is read as collapsed; any other visibility takes the collapse branch.
        if (paymentDetailContainer.visibility == View.GONE) {
            // Rozwijanie
            paymentDetailContainer.measure(
                MeasureSpec.makeMeasureSpec(paymentContainer.width, MeasureSpec.EXACTLY),
                MeasureSpec.UNSPECIFIED
            )

            // The measure call fixes the width to the card's width and leaves the height
            // unspecified, so measuredHeight is the height the details need at that width. For
            // example, a card 1000px wide whose wrapped text needs 400px gives a targetHeight of
            // 400.
            val targetHeight = paymentDetailContainer.measuredHeight
            // The height is set to 1px before the section becomes visible, so it does not show at
            // full size before the animation grows it from 1 to targetHeight.
            paymentDetailContainer.layoutParams.height = 1 // Start with 1px height
            paymentDetailContainer.visibility = View.VISIBLE

            val expandAnimation = ExpandAnimation(paymentDetailContainer, 1, targetHeight)
            expandAnimation.setAnimationListener(null)
            expandAnimation.duration = 300
            paymentDetailContainer.startAnimation(expandAnimation)

            expandButton.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            // Zwijanie
            val initialHeight = paymentDetailContainer.measuredHeight
            // The collapse starts from the height of the last measure pass and shrinks to 0.
            val collapseAnimation = CollapseAnimation(paymentDetailContainer, initialHeight, 0)
            collapseAnimation.setAnimationListener(null)
            collapseAnimation.duration = 300
            paymentDetailContainer.startAnimation(collapseAnimation)

            expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        }

        // The arrow rotates from 0 to 180 degrees about its centre. Both expand and collapse use
        // this same rotation.
        val rotateAnimation = RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        AnimationHelper.prepareAnimation(rotateAnimation, null, expandButton)
        // The 300 ms matches the duration of the expand and collapse animations, so the arrow and
        // the section finish together.
        rotateAnimation.duration = 300
        expandButton.startAnimation(rotateAnimation)
    }
}
