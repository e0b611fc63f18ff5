/*
 * Paints one user's card onto copies of drawable templates, using Canvas on mutable bitmaps.
 * render fills the eld2 template with a CODE_128 barcode and its digits. renderAsync suspends
 * because it may fetch the user's photo through Picasso; it fills eld1 with the default
 * university's three lines, the user's details and the card's issue date. Every method decodes its
 * own template, and the two paints are only read, so the calls can run in any order.
 */
package card.render

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import app.calendar.createTextPaint
import app.calendar.encodeBarcode
import app.core.DefaultUniversity.defaultUniversity
import app.ui.loadBitmap
import com.google.zxing.BarcodeFormat
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

class EldCardRenderer(
    view: View,
    private val resources: Resources,
    private val user: User,
    private val activityContext: Context
) : CardRenderer() {

    /**
     * Every coordinate and size below is a fixed value multiplied by this factor to get pixels;
     * for example, 400 at density 2.0 gives x = 800 px.
     */
    private val density = resources.displayMetrics.density
    private val labelPaint = createTextPaint(density,17F, Typeface.BOLD)
    private val valuePaint = createTextPaint(density,20F, Typeface.NORMAL)

    override fun render(card: Card): Bitmap {
        // Canvas needs a mutable bitmap, and BitmapFactory returns an immutable one, so the
        // template is copied as mutable. A null config falls back to ARGB_8888, and a missing
        // resource throws through the !! operator.
        val bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.eld2)!!.let {
                val config = it.config
                        ?: Bitmap.Config.ARGB_8888
                it.copy(config, true)
            }
        val barcodeNumber = card.barcodeNumber
        // With a null or blank number, nothing is drawn and the plain template copy is returned.
        if (!barcodeNumber.isNullOrBlank()) {
            val barcodeBitmap = encodeBarcode(
                contents = barcodeNumber,
                width = (211 * density).toInt(),
                height = (110 * density).toInt(),
                format = BarcodeFormat.CODE_128,
                margin = 0
            )
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(
                barcodeBitmap,
                400 * density,
                235 * density,
                valuePaint
            )
            canvas.drawText(
                barcodeNumber,
                445 * density,
                370 * density,
                valuePaint
            )
        }

        return bitmap
    }

    override suspend fun renderAsync(card: Card): Bitmap {
        val bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.eld1)!!.let {
                val config = it.config
                    ?: Bitmap.Config.ARGB_8888
                it.copy(config, true)
            }

        defaultUniversity.apply {
            drawRightAligned(bitmap, firstLine, 455 * density, 30 * density)
            drawRightAligned(bitmap, secondLine, 455 * density, 45 * density)
            drawRightAligned(bitmap, thirdLine, 455 * density, 75 * density)
        }

        // Null user or card fields become empty strings, which leaves that row blank instead of
        // failing.
        drawValue(bitmap, user.firstName.orEmpty(), 170 * density, 270 * density)
        drawValue(bitmap, user.lastName.orEmpty(), 170 * density, 297 * density)
        drawValue(bitmap, card.issueDate.orEmpty(), 170 * density, 326 * density)
        drawValue(
            bitmap,
            user.studentNumber.orEmpty(),
            170 * density,
            352 * density
        )
        drawValue(bitmap, user.pesel.orEmpty(), 170 * density, 380 * density)

        drawPhoto(bitmap)

        return bitmap
    }

    override fun isCacheable() = false

    private fun drawValue(
        bitmap: Bitmap,
        text: String,
        x: Float,
        y: Float
    ) {
        val canvas = Canvas(bitmap)
        canvas.drawText(
            text,
            x,
            y,
            valuePaint
        )
    }

    private fun drawRightAligned(
        bitmap: Bitmap,
        text: String,
        x: Float,
        y: Float
    ) {
        // Shifts the start left by the measured width so the text ends near x, and pushes the
        // baseline down by the text height so y acts roughly as the top; for example, 120 px wide
        // text with x = 910 starts at 790.
        val bounds = Rect()
        labelPaint.getTextBounds(text, 0, text.length, bounds)
        val canvas = Canvas(bitmap)
        canvas.drawText(
            text,
            x - bounds.width(),
            y + bounds.height(),
            labelPaint
        )
    }

    private suspend fun drawPhoto(bitmap: Bitmap) {

        // Returns without a photo if photoUrls or its 400x500 URL is null; a null result from
        // loadBitmap is skipped as well.
        val photoUrl =
            user.photoUrls?.photo400x500 ?: return

        val picassoRequest = Picasso.get()
            .load(photoUrl)
            .resize((160 * density).toInt(), (200 * density).toInt())
        val photoBitmap = loadBitmap(picassoRequest)

        val canvas = Canvas(bitmap)
        if (photoBitmap != null) {
            canvas.drawBitmap(
                photoBitmap,
                475 * density,
                180 * density,
                valuePaint
            )
        }
    }
}
