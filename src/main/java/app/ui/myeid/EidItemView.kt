/*
 * Shows one eID code as a collapsible row whose extended section holds the code text and buttons
 * that open the code as a QR_CODE or CODE_128 image in a dialog. Assigning presenter picks which
 * buttons stay, based on the code's view type. It then restores the open or closed look from the
 * code's stateOpen flag without animating. Tapping the header animates the section and writes the
 * new state back into stateOpen, so a code that is bound again later reopens as the user left it.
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
import app.calendar.setOnClickWithContext
import c.a.a.a.eid.model.EidCode
import com.google.zxing.BarcodeFormat
import pl.edu.pw.mobilny.R
import helpers.AnimationHelper

class EidItemView(context: Context) : LinearLayout(context) {

    val basicContainer: ViewGroup
    val title: TextView
    private val showMoreButton: ImageView
    val extendedContainer: ViewGroup
    val codeValue: TextView
    val aztecButton: ImageButton
    val barcodeButton: ImageButton
    /**
     * Set by the presenter setter to the same EidCode. The header click writes stateOpen through
     * it.
     */
    var codeInfo: EidCode? = null
    var presenter: EidCode? = null
        set(value) {
            title.text = value?.title
            codeValue.text = value?.displayCode
            // Chooses buttons by type. Aztec removes both buttons. CODE_128 removes the barcode
            // button and leaves aztecButton opening a QR_CODE dialog. A null type or any other
            // value falls to else, which keeps both buttons.
            when (value?.type) {
                EidCodeViewType.Aztec -> {
                    aztecButton.removeAll()
                    barcodeButton.removeAll()
                }
                EidCodeViewType.CODE_128 -> {
                    barcodeButton.removeAll()
                    aztecButton.setOnClickWithContext {
                        showCodeDialog(this@EidItemView, value?.title, value?.displayCode, BarcodeFormat.QR_CODE)
                    }
                }
                EidCodeViewType.Text -> {
                    aztecButton.removeAll()
                    barcodeButton.removeAll()
                    showMoreButton.removeAll()
                    // Text rows also lose the arrow, and basicContainer is given a click action
                    // that opens a QR_CODE dialog of the code.
                    basicContainer.setOnClickWithContext {
                        showCodeDialog(this@EidItemView, value?.title, value?.displayCode, BarcodeFormat.QR_CODE)
                    }
                }
                else -> {
                    aztecButton.setOnClickWithContext {
                        showCodeDialog(this@EidItemView, value?.title, value?.displayCode, BarcodeFormat.QR_CODE)
                    }
                    barcodeButton.setOnClickWithContext {
                        showCodeDialog(this@EidItemView, value?.title, value?.displayCode, BarcodeFormat.CODE_128)
                    }
                    // Asks accessibility services to visit the header before the arrow. Only types
                    // that reach else get this.
                    basicContainer.setAccessibilityTraversalBefore(showMoreButton.id)
                }
            }

            codeInfo = value
            // Reads the flag from the codeInfo just set, so rebinding shows the saved state at
            // once: VISIBLE with the arrow at 180 degrees, or GONE with it at 0.
            if (codeInfo?.stateOpen == true) {
                extendedContainer.visibility = View.VISIBLE
                showMoreButton.rotation = 180F
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_hide)
            } else {
                extendedContainer.visibility = View.GONE
                showMoreButton.rotation = 0F
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_expand)
            }

        }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_myeid_item, this)
        basicContainer = findViewById(R.id.basicContainer)
        title = basicContainer.findViewById(R.id.title)
        showMoreButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
        extendedContainer = findViewById(R.id.extendedContainer)
        codeValue = findViewById(R.id.codeValue)
        aztecButton = findViewById(R.id.buttonAztec)
        barcodeButton = findViewById(R.id.buttonBarcode)
        basicContainer.setOnClickWithContext {
            if (extendedContainer.visibility == View.GONE) {
                val container = extendedContainer
                container.apply {
                    // The container is measured at exact width and unbounded height while GONE to
                    // find its full height. It then starts at 1 px, and ExpandAnimation grows it
                    // to that height over 300 ms, for example from 1 to 240.
                    measure(
                        View.MeasureSpec.makeMeasureSpec(this@EidItemView.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.UNSPECIFIED
                    )
                    val targetHeight = container.measuredHeight
                    layoutParams.height = 1
                    visibility = View.VISIBLE
                    ExpandAnimation(container, 1, targetHeight).apply {
                        setAnimationListener(null)
                        duration = 300
                    }.let {
                        container.startAnimation(it)
                    }
                }
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_hide)
                // Saving the state here is what lets the presenter setter restore it later. A null
                // codeInfo skips the write.
                codeInfo?.stateOpen = true
            } else {
                val container = extendedContainer
                // The collapse starts from the height of the last measure or layout pass and ends
                // at 0.
                val initialHeight = container.measuredHeight
                CollapseAnimation(container, initialHeight, 0).apply {
                    setAnimationListener(null)
                    duration = 300
                }.let {
                    container.startAnimation(it)
                }
                basicContainer.contentDescription = title.text.toString() + ", " + context.getString(R.string.accessibility_expand)
                codeInfo?.stateOpen = false
            }
            showMoreButton.apply {
                // The arrow animation always spins 0 to 180 degrees about its centre, in either
                // direction.
                val rotation = RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                AnimationHelper.prepareAnimation(rotation, null, this)
                rotation.duration = 300
                startAnimation(rotation)
            }
        }
    }

    companion object {

        /**
         * Same dialog as the card row: a new CodeDialogView is made per call and shown in a dialog
         * that closes on an outside touch.
         */
        fun showCodeDialog(view: EidItemView, title: String?, codeValue: String?, type: BarcodeFormat) {
            val dialogBody = CodeDialogView(view.context).setCodeData(title, codeValue, type)

            AlertDialog.Builder(view.context)
                .setView(dialogBody)
                .create()
                .apply { setCanceledOnTouchOutside(true) }
                .show()
        }
    }
}
