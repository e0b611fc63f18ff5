package app.grades.card

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws x-axis labels only at the given value positions, ignoring the axis entries.
 */
class SpecificLabelXAxisRenderer(viewPortHandler: ViewPortHandler,
                                 xAxis: XAxis,
                                 trans: Transformer,
                                 val specificLabelPositions: FloatArray
                             ) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    // Draws labels only at the given value positions instead of the axis entries.
    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val labelRotationAngleDegrees = mXAxis.labelRotationAngle
        // Holds x,y pairs for the transform; each y slot stays zero.
        val positions = FloatArray(specificLabelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            // only fill x values
            positions[i] = specificLabelPositions[i / 2]
            i += 2
        }

        // Transforms the positions array in place; its x values are then used for drawing.
        mTrans.pointValuesToPixel(positions)

        i = 0
        while (i < positions.size) {
            var x = positions[i]
            // Labels whose transformed x falls outside the visible range are skipped.
            if (mViewPortHandler.isInBoundsX(x)) {
                // The label text comes from the original value, not from the transformed pixel
                // position.
                val label = mXAxis.valueFormatter.getFormattedValue(specificLabelPositions[i / 2], mXAxis)

                drawLabel(c, label, x, pos, anchor,
                        labelRotationAngleDegrees)
            }
            i += 2
        }
    }
}
