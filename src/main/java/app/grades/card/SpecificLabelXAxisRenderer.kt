package app.grades.card

import android.graphics.Canvas
import r.b.a.a.d.h
import r.b.a.a.j.g
import r.b.a.a.k.e

/**
 * Draws x-axis labels only at the given value positions, ignoring the axis entries.
 */
class SpecificLabelXAxisRenderer(viewPortHandler: r.b.a.a.k.g,
                                 xAxis: h,
                                 trans: e,
                                 val specificLabelPositions: FloatArray
                             ) : g(viewPortHandler, xAxis, trans) {

    // Draws labels only at the given value positions instead of the axis entries.
    override fun f(c: Canvas, pos: Float, anchor: r.b.a.a.k.c) {
        val labelRotationAngleDegrees = this.h.E
        // Holds x,y pairs for the transform; each y slot stays zero.
        val positions = FloatArray(specificLabelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            // only fill x values
            positions[i] = specificLabelPositions[i / 2]
            i += 2
        }

        // Transforms the positions array in place; its x values are then used for drawing.
        this.c.e(positions)

        i = 0
        while (i < positions.size) {
            var x = positions[i]
            // Labels whose transformed x falls outside the visible range are skipped.
            if (this.a.h(x)) {
                // The label text comes from the original value, not from the transformed pixel
                // position.
                val label = this.h.e().a(specificLabelPositions[i / 2], this.h)

                e(c, label, x, pos, anchor,
                        labelRotationAngleDegrees)
            }
            i += 2
        }
    }
}
