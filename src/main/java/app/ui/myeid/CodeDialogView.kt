/*
 * Builds the body of a pop-up that shows a title, a code string and a bitmap of that code in a
 * chosen barcode format, with the bitmap sized from the screen width.
 */
package app.ui.myeid

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.encodeBarcode
import com.google.zxing.BarcodeFormat
import pl.edu.pw.mobilny.R

class CodeDialogView(context: Context) : LinearLayout(context) {

    private val title: TextView
    private val codeImage: ImageView
    private val codeValue: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_myeid_dialog, this)
        title = findViewById(R.id.title)
        codeImage = findViewById(R.id.codeImage)
        codeValue = findViewById(R.id.codeValue)
    }

    /**
     * Returns this view so callers can chain it into a dialog builder. With a null codeValue only
     * the two texts are set and no bitmap is made.
     */
    fun setCodeData(title: String?, codeValue: String?, type: BarcodeFormat): CodeDialogView = apply {
        this.title.text = title
        this.codeValue.text = codeValue
        if (codeValue != null) {
            val displayMetrics = DisplayMetrics()
            val windowsService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowsService.defaultDisplay.getMetrics(displayMetrics)

            // Divides before multiplying, so a 1082 px wide screen gives 270 * 3 = 810, and 810 /
            // 2 = 405 is passed as the next size argument.
            val length = displayMetrics.widthPixels / 4 * 3
            // CODE_128 gets a margin argument of 10; every other format gets 0.
            val margin = if (type == BarcodeFormat.CODE_128) 10 else 0
            val codeBitmap = encodeBarcode(codeValue, length, length / 2, type, margin)
            codeImage.setImageBitmap(null)
            codeImage.setImageBitmap(codeBitmap)
        }
    }
}
