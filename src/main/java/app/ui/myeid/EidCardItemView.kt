/*
 * Shows one eID card as a collapsible row: a title header, and an extended section holding library
 * and mifare code buttons plus front and back previews of the card. Assigning presenter binds a
 * card: it wires the code buttons to a code dialog and the previews to a full-screen card view,
 * and drops code sections that have no value. Tapping the header animates the extended section
 * open or shut and spins the arrow. That open state lives only in the view's visibility, not in
 * the card.
 */
package app.ui.myeid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.CollapseAnimation
import app.ui.ExpandAnimation
import app.calendar.openCardView
import app.calendar.setOnClickWithContext
import c.a.a.a.eid.model.CardSide
import c.a.a.a.eid.model.EidCard
import com.google.zxing.BarcodeFormat
import pl.edu.pw.mobilny.R
import helpers.AnimationHelper

class EidCardItemView(context: Context) : LinearLayout(context) {

    val basicContainer: ViewGroup
    val title: TextView
    val showMoreButton: ImageView
    val extendedContainer: ViewGroup
    val libraryContainer: ViewGroup
    val libraryAztecButton: ImageButton
    val libraryBarcodeButton: ImageButton
    val mifareContainer: ViewGroup
    val mifareAztecButton: ImageButton
    val mifareBarcodeButton: ImageButton
    val frontSidePreview: ViewGroup
    val cardFrontButton: ImageButton
    val backSidePreview: ViewGroup
    val cardBackButton: ImageButton
    /**
     * Binding entry point. The setter fills the title and click actions from the card before
     * storing it, and a null card clears the title and empties both code containers.
     */
    var presenter: EidCard? = null
        set(value) {
            title.text = value?.title
            var showMore = false
            // The != true check treats a null card, a null library and an empty string alike, so
            // each of those removes the library buttons from the layout.
            if (value?.library?.isNotEmpty() != true) {
                libraryContainer.removeAllViews()
            } else {
                libraryAztecButton.setOnClickWithContext {
                    // The library string is used as both the dialog title and the encoded value,
                    // and value is captured when the setter runs.
                    showCodeDialog(this@EidCardItemView, value.library, value.library, BarcodeFormat.AZTEC)
                }
                libraryBarcodeButton.setOnClickWithContext {
                    showCodeDialog(this@EidCardItemView, value.library, value.library, BarcodeFormat.CODE_128)
                }
                showMore = true
            }
            if (value?.mifare?.isNotEmpty() != true) {
                mifareContainer.removeAllViews()
            } else {
                mifareAztecButton.setOnClickWithContext {
                    showCodeDialog(this@EidCardItemView, value.mifare, value.mifare, BarcodeFormat.AZTEC)
                }
                mifareBarcodeButton.setOnClickWithContext {
                    showCodeDialog(this@EidCardItemView, value.mifare, value.mifare, BarcodeFormat.CODE_128)
                }
                showMore = true
            }
            // Tapping a side preview opens that side of the card full screen. With no card, the
            // previews keep whatever click handlers an earlier card left on them.
            value?.apply {
                frontSidePreview.setOnClickWithContext {
                    context.openCardView(user, card, CardSide.FRONT_SIDE)
                }
                backSidePreview.setOnClickWithContext {
                    context.openCardView(user, card, CardSide.BACK_SIDE)
                }
            }
            // The arrow is passed to removeAll only when neither the library nor the mifare branch
            // set showMore, so a card with just one code keeps it.
            if (!showMore) {
                showMoreButton.removeAll()
            }
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_myeid_card_item, this)
        basicContainer = findViewById(R.id.basicContainer)
        title = basicContainer.findViewById(R.id.title)
        showMoreButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
        extendedContainer = findViewById(R.id.extendedContainer)
        libraryContainer = findViewById(R.id.libraryContainer)
        libraryAztecButton = findViewById(R.id.buttonLibraryAztec)
        libraryBarcodeButton = findViewById(R.id.buttonLibraryBarcode)
        mifareContainer = findViewById(R.id.mifareContainer)
        mifareAztecButton = findViewById(R.id.buttonMifareAztec)
        mifareBarcodeButton = findViewById(R.id.buttonMifareBarcode)
        frontSidePreview = findViewById(R.id.frontSidePreview)
        cardFrontButton = findViewById(R.id.buttonCardFront)
        backSidePreview = findViewById(R.id.backSidePreview)
        cardBackButton = findViewById(R.id.buttonCardBack)
        basicContainer.setOnClickWithContext {
            val container = extendedContainer
            if (container.visibility == View.GONE) {
                // While GONE the container has no laid-out size, so it is measured at this view's
                // exact width with unbounded height to learn its full content height.
                container.measure(
                    View.MeasureSpec.makeMeasureSpec(this@EidCardItemView.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                val targetHeight = container.measuredHeight
                // Height is set to 1 before the container becomes VISIBLE so it grows from there.
                // For example, a measured 240 px is animated from 1 to 240 over 300 ms.
                container.layoutParams.height = 1
                container.visibility = View.VISIBLE
                ExpandAnimation(container, 1, targetHeight).apply {
                    setAnimationListener(null)
                    duration = 300
                }.let {
                    container.startAnimation(it)
                }
                // The description names the next action: after expanding it appends the hide
                // string, and after collapsing it appends the expand string.
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_hide)
            } else {
                // The collapse starts from the height left by the last measure or layout pass and
                // ends at 0.
                val initialHeight = container.measuredHeight
                CollapseAnimation(container, initialHeight, 0).apply {
                    setAnimationListener(null)
                    duration = 300
                }.let {
                    container.startAnimation(it)
                }
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_expand)
            }
            showMoreButton.apply {
                // The arrow animation always turns 0 to 180 degrees about its centre, whichever
                // way the section moves.
                val rotation = RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                AnimationHelper.prepareAnimation(rotation, null, this)
                rotation.duration = 300
                startAnimation(rotation)
            }
        }
    }

    companion object {

        /**
         * A fresh CodeDialogView is built on each tap. The view argument supplies only the
         * context, and the dialog closes on a touch outside it.
         */
        fun showCodeDialog(view: EidCardItemView, title: String?, codeValue: String?, type: BarcodeFormat) {
            val dialogBody = CodeDialogView(view.context).setCodeData(title, codeValue, type)
            AlertDialog.Builder(view.context)
                .setView(dialogBody)
                .create()
                .apply { setCanceledOnTouchOutside(true) }
                .show()
        }
    }
}
