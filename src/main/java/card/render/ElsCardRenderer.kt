/*
 * Same scheme as the eld renderer but with the els templates and its own offsets. render copies
 * els2 and adds a CODE_128 barcode with its digits when the card has a number. renderAsync copies
 * els1 and adds the default university's three lines. It then adds the user's full name centred on
 * the whole bitmap, the issue date, student number, pesel and, when available, a photo fetched
 * through Picasso and resized to 165 by 200 units. Positions are fixed values times the screen
 * density, and each call starts from a fresh template copy.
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

class ElsCardRenderer(
    view: View,
    private val resources: Resources,
    private val user: User,
    private val activityContext: Context
) : CardRenderer() {

    /**
     * Pixel scale for all layout numbers; at density 3.0 the barcode becomes 615 by 300 px.
     */
    private val density = resources.displayMetrics.density
    private val labelPaint = createTextPaint(density,17F, Typeface.BOLD)
    private val valuePaint = createTextPaint(density,20F, Typeface.NORMAL)

    override fun render(card: Card): Bitmap {
        // The decoded resource is immutable and Canvas rejects immutable bitmaps, hence the
        // mutable copy; a null config defaults to ARGB_8888.
        val bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.els2)!!.let {
                val config = it.config
                        ?: Bitmap.Config.ARGB_8888
                it.copy(config, true)
            }
        val barcodeNumber = card.barcodeNumber
        // A null or blank barcode number leaves the template copy unmarked.
        if (!barcodeNumber.isNullOrBlank()) {
            val barcodeBitmap = encodeBarcode(
                contents = barcodeNumber,
                width = (205 * density).toInt(),
                height = (100 * density).toInt(),
                format = BarcodeFormat.CODE_128,
                margin = 0
            )
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(
                barcodeBitmap,
                395 * density,
                245 * density,
                valuePaint
            )
            canvas.drawText(
                barcodeNumber,
                440 * density,
                375 * density,
                valuePaint
            )
        }

        return bitmap
    }

    override suspend fun renderAsync(card: Card): Bitmap {
        val bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.els1)!!.let {
                val config = it.config
                        ?: Bitmap.Config.ARGB_8888
                it.copy(config, true)
            }

        defaultUniversity.apply {
            drawRightAligned(bitmap, firstLine, 450 * density, 40 * density)
            drawRightAligned(bitmap, secondLine, 450 * density, 55 * density)
            drawRightAligned(bitmap, thirdLine, 450 * density, 85 * density)
        }

        // Full name centered on the card
        val name =
            "${user.firstName.orEmpty()} ${user.lastName.orEmpty()}"
        val boundsName = Rect()
        valuePaint.getTextBounds(
            name,
            0,
            name.length,
            boundsName
        )
        // x is half the leftover width, and the baseline sits half the text height below the
        // middle; a 1000x600 bitmap with 300x40 text gives x = 350 and y = 320.
        val xName =
            0.5f * (bitmap.width - boundsName.width())
        val yName =
            0.5f * (bitmap.height + boundsName.height())
        val canvas = Canvas(bitmap)
        canvas.drawText(name, xName, yName, valuePaint)

        // These rows start at x = 125 units, left of the photo drawn later at 475.
        drawValue(bitmap, card.issueDate.orEmpty(), 125 * density, 308 * density)
        drawValue(
            bitmap,
            user.studentNumber.orEmpty(),
            125 * density,
            330 * density
        )
        drawValue(bitmap, user.pesel.orEmpty(), 125 * density, 353 * density)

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
        val bounds = Rect()
        // Measures with the bold label paint so that the width matches what is drawn, putting the
        // right edge near x.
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

        // Skips the photo when photoUrls or its 400x500 URL is null.
        val photoUrl =
            user.photoUrls?.photo400x500 ?: return

        val picassoRequest = Picasso.get()
            .load(photoUrl)
            .resize((165 * density).toInt(), (200 * density).toInt())
        val photoBitmap = loadBitmap(picassoRequest)

        val canvas = Canvas(bitmap)
        // If loading yields null, the card keeps its empty photo area.
        if (photoBitmap != null) {
            canvas.drawBitmap(
                photoBitmap,
                475 * density,
                190 * density,
                valuePaint
            )
        }
    }

}
