/*
 * A collapsible remittance row: the header shows the date and an arrow, and the hidden details
 * show the amount, the description and the remaining value. Its init inflates the layout, keeps a
 * reference to each child and sends taps on either part to toggleDetails. The toggle chooses
 * expand or collapse from the details' visibility, animates their height, updates the arrow's
 * accessibility text and turns the arrow.
 */
package app.payment.ui.expandable

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar.setOnClickWithContext
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import pl.edu.pw.mobilny.R
import helpers.AnimationHelper

class RemittanceView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, null, defStyleAttr) {
    /**
     * These are public vars set once in init, so callers can fill in the text or replace a view.
     */
    var headerContainer: RelativeLayout
    var detailContainer: ConstraintLayout
    var showMoreButton: ImageView
    var dateText: TextView
    var amountText: TextView
    var descriptionText: TextView
    var remainingValueText: TextView
    var remainingLabel: TextView

    init {
        // With this as the root, the layout's children become children of this view before they
        // are looked up.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_remittance, this)

        headerContainer = findViewById(R.id.remittanceHeaderContainer)
        detailContainer = findViewById(R.id.remittanceDetailContainer)

        showMoreButton = headerContainer.findViewById(R.id.btnShowMoreRemittanceInfo)
        dateText = headerContainer.findViewById(R.id.tvRemittanceDate)

        amountText = detailContainer.findViewById(R.id.tvRemittanceAmount)
        descriptionText = detailContainer.findViewById(R.id.tvRemittanceDescription)
        remainingLabel = detailContainer.findViewById(R.id.remittanceRemainingText)
        remainingValueText = detailContainer.findViewById(R.id.tvRemittanceRemaining)

        // This matches the first toggle, which opens the details when they are GONE.
        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)

        // A tap on the header or on the details calls the same toggle.
        headerContainer.setOnClickWithContext { toggleDetails() }
        detailContainer.setOnClickWithContext { toggleDetails() }
    }

    private fun toggleDetails() {
        if (detailContainer.visibility == View.GONE) {
            // The details are measured at the header's width with no height limit, so for a 720 px
            // header whose content needs 180 px the expansion runs from 1 to 180.
            val specWidth = MeasureSpec.makeMeasureSpec(headerContainer.width, MeasureSpec.EXACTLY)
            detailContainer.measure(specWidth, MeasureSpec.UNSPECIFIED)

            val initialHeight = detailContainer.measuredHeight

            // At 1 px high the newly visible details don't show at full size before the animation
            // grows them.
            detailContainer.layoutParams.height = 1
            detailContainer.visibility = View.VISIBLE

            val animation = ExpandAnimation(detailContainer, 1, initialHeight).apply {
                duration = 300
            }

            detailContainer.startAnimation(animation)
            showMoreButton.contentDescription = context.getString(R.string.accessibility_hide)

        } else {
            // This start height is the last measured height, taken without a new measure.
            val initialHeight = detailContainer.measuredHeight

            val animation = CollapseAnimation(detailContainer, initialHeight, 0).apply {
                duration = 300
            }

            detailContainer.startAnimation(animation)
            showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        }

        // Rotate the arrow button around its own center
        val rotation = RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        AnimationHelper.prepareAnimation(rotation, null, showMoreButton)
        // The arrow takes 300 ms, the same as the height animation.
        rotation.duration = 300
        showMoreButton.startAnimation(rotation)
    }

}
