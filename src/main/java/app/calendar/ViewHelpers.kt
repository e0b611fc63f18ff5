/*
 * Small view helpers for the calendar screens: click handling that runs suspend code on the main
 * thread, theme and per-user colour lookup, badge backgrounds, text paint, barcode bitmaps, a
 * rotate animation and show/hide calls. Apart from the fixed avatar palette they keep no state;
 * timetable colours come from the global LocaleConfig.themeColors map. getUserColor uses floorMod,
 * so a negative hash code still gives an index in 0..13, and a null id hashes as "" to index 0.
 */
package app.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import app.cache.LocaleConfig
import app.ui.ViewAnimations
import app.ui.WeakHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import helpers.AnimationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs the handler in a coroutine on the main thread on every click; the handler gets the clicked
 * view.
 */
fun View.setOnClickWithContext(handler: suspend CoroutineScope.(v: View) -> Unit) {
    // Each click launches a separate coroutine on Dispatchers.Main in GlobalScope, so nothing here
    // ties it to the view's lifetime or stops a second click from starting another run while the
    // first is suspended.
    setOnClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { handler(v) }
    }
}

/**
 * Colour of the theme attribute, e.g. R.attr.textColor.
 */
fun resolveColorAttribute(context: Context, @AttrRes attribute: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attribute, value, true)
    // A non-zero resourceId means the attribute names a colour resource, which ContextCompat loads
    // for the current configuration; otherwise the attribute held a literal colour, already stored
    // in data.
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

/**
 * Avatar colours picked by the user id.
 */
private val USER_COLORS = intArrayOf(
    0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
    0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DD0E1.toInt(),
    0xFF4DB6AC.toInt(), 0xFF81C784.toInt(), 0xFFAED581.toInt(), 0xFFFF8A65.toInt(),
    0xFFA1887F.toInt(), 0xFF90A4AE.toInt()
)

/**
 * Avatar colour of the user: the same id always gives the same colour.
 */
fun getUserColor(userId: String?, context: Context): Int =
    USER_COLORS[Math.floorMod((userId ?: "").hashCode(), USER_COLORS.size)]

/**
 * Shows the text (e.g. initials) on a badge of the colour.
 */
fun setBadge(textView: TextView, color: Int, text: String?) {
    textView.text = text
    // mutate gives this view its own copy of a drawable that may be shared with other views, so
    // recolouring does not change their badges; an existing GradientDrawable keeps whatever shape
    // it already had.
    val background = textView.background?.mutate()
    if (background is GradientDrawable) {
        background.setColor(color)
    } else {
        // Any other background, or none, is replaced by a new oval so the badge always has a
        // colour fill.
        textView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }
}

/**
 * Colour of a timetable entry of the class type (from tt_colors), or the default colour.
 */
fun getTimetableItemColor(classTypeId: String?, context: Context): Int =
    LocaleConfig.themeColors[classTypeId] ?: LocaleConfig.themeColors["default"] ?: Color.GRAY

/**
 * Anti-aliased black text paint; size is in dp and is scaled by the density.
 */
fun createTextPaint(density: Float, size: Float, style: Int): Paint = TextPaint().apply {
    isAntiAlias = true
    color = Color.BLACK
    // For example, size 14 at density 2.0 gives a text size of 28 pixels.
    textSize = size * density
    typeface = Typeface.create(Typeface.DEFAULT, style)
}

/**
 * Bitmap of the contents encoded in the barcode format, width x height pixels, with a quiet zone
 * of margin units.
 */
fun encodeBarcode(contents: String, width: Int, height: Int, format: BarcodeFormat, margin: Int): Bitmap {
    val hints = mapOf(EncodeHintType.MARGIN to margin)
    val matrix = MultiFormatWriter().encode(contents, format, width, height, hints)
    return BarcodeEncoder().createBitmap(matrix)
}

/**
 * Turns the view from one angle to another around its centre; at the end the view keeps the
 * turned position (see AnimationHelper.prepareAnimation).
 */
fun View.rotate(fromDegrees: Float = 0f, toDegrees: Float = 180f, duration: Long = 300) {
    val animation = RotateAnimation(fromDegrees, toDegrees,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    AnimationHelper.prepareAnimation(animation, null, this)
    animation.duration = duration
    startAnimation(animation)
}

/** Hides the view, taking no space. */
fun gone(view: View) {
    view.visibility = View.GONE
}

/** Shows the view, expanding it to the height it needs at the parent's width. */
fun visible(view: View, parentView: View) {
    ViewAnimations.expandView(view, parentView)
}

/**
 * A weak reference to the object, read back with awaitValue.
 */
fun <T : Any> T.asReference(): WeakHolder<T> = WeakHolder(this)
