/*
 * Draws the reveal button behind the swiped row, reading and updating state held by a
 * SwipeRevealCallback. Each draw paints a rounded rectangle buttonWidth wide at the row's right
 * edge and centres the check icon in it. It publishes that rectangle as buttonBounds only while
 * the callback is in RIGHT_VISIBLE.
 */
package app.dashboard.nav

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView

class SwipeBackgroundDecoration(private val callback: SwipeRevealCallback) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn while no row is selected.
        val viewHolder = callback.selectedViewHolder ?: return
        val buttonWidth = callback.buttonWidth
        val background = Paint()
        val itemView = viewHolder.itemView

        val leftSide = RectF(
                itemView.right.toFloat() - buttonWidth,
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
        )
        background.color = Color.parseColor("#FF89B900")
        val radius = 8.0f
        canvas.drawRoundRect(leftSide, radius, radius, background)

        background.isAntiAlias = true
        val icon = callback.checkIcon!!
        // The icon is rescaled to a third of the rectangle's width and height, so a 150x90 button
        // gives a 50x30 icon.
        callback.checkIcon = Bitmap.createScaledBitmap(icon,
                leftSide.width().toInt() / 3,
                leftSide.height().toInt() / 3,
                true)
        canvas.drawBitmap(callback.checkIcon!!,
                leftSide.centerX() - callback.checkIcon!!.width / 2,
                leftSide.centerY() - callback.checkIcon!!.height / 2,
                background)

        callback.buttonBounds = null
        if (callback.state == SwipeRevealCallback.SwipeState.RIGHT_VISIBLE) {
            callback.buttonBounds = leftSide
        }
    }
}
