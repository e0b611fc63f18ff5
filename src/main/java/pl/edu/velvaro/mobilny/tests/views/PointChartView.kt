/*
 * Draws a bar chart of how many results fall into point ranges. bucketPoints turns (points, count)
 * pairs into about eight labelled ranges between a minimum and a maximum and passes them to
 * setChart. setChart sets up the chart, puts one bar at each list index, and uses the range
 * strings as axis labels and in the accessibility description.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import app.calendar.resolveColorAttribute
import app.grades.card.SpecificLabelXAxisRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.max
import kotlin.math.round
import pl.edu.pw.mobilny.R

class PointChartView(context: Context, attrs: AttributeSet?) : BarChart(context, attrs, 0) {
    /**
     * Items are expected in ascending order of points, because buckets only move forward; a
     * smaller value after a larger one is added to the current bucket. For example, min 0 and max
     * 20 give a size of 2.5 and the buckets [0.0; 2.5) through [15.0; 17.5), then a closed [17.5;
     * 20.0].
     */
    fun bucketPoints(items: List<Pair<String, Int>>, minPoints: Float, maxPoints: Float) {
        val bucketSize = (maxPoints - minPoints) / 8.0f
        // Small buckets get a finer scale (at most 1000) so that a bucket spans at least one step
        val scale = if (bucketSize < .1f) {
            var scale = 1
            var decimalPlaces = 3
            // For min 0 and max 0.4 the size is 0.05: 0.05 and 0.5 are below 1, so the scale grows
            // to 100. It stops at 1000 even when a step is still smaller than the size.
            while (decimalPlaces > 0 && scale * bucketSize < 1.0f) {
                scale *= 10
                decimalPlaces--
            }
            scale
        } else {
            10
        }.toFloat()

        // Round the bucket size to the scale, but keep it at least one step wide
        val roundedBucketSize =
            max(round(bucketSize * scale) / scale, 1.0f / scale)

        // Each boundary is rounded to the scale again, so float drift from repeated adding doesn't
        // leak into the labels.
        var prev = minPoints
        var curr = round((prev + roundedBucketSize) * scale) / scale

        val bOut = mutableListOf<Pair<String, Int>>()
        var sumOut = 0
        for ((p, s) in items) {
            val pF = p.toFloatOrNull()
            // Points that are not numbers or lie outside the range are dropped without counting.
            if (pF == null || pF < minPoints || pF > maxPoints) continue

            // Closes every bucket the point has passed, including empty ones, but never the last
            // one. A point equal to maxPoints therefore lands in the final closed bucket.
            while (pF >= curr && curr < maxPoints) {
                bOut += Pair("[$prev; $curr)", sumOut)
                sumOut = 0

                prev = curr
                curr = round((curr + roundedBucketSize) * scale) / scale
            }

            sumOut += s
        }

        // Emits the empty buckets left after the last item, so the bar count doesn't depend on the
        // data.
        while (curr < maxPoints) {
            bOut += Pair("[$prev; $curr)", sumOut)
            sumOut = 0

            prev = curr
            curr = round((curr + roundedBucketSize) * scale) / scale
        }

        // Only the last bucket includes its upper bound, and it always exists, so the output is
        // never empty.
        bOut += Pair("[$prev; $maxPoints]", sumOut)

        setChart(bOut)
    }

    /**
     * Each pair's first value is a bar label and its second is the bar height, placed at x equal
     * to its list index.
     */
    fun setChart(distribution: List<Pair<String, Int>>) {
        setDrawBarShadow(false)
        description = Description().apply {
            text = ""
        }
        this.legend.isEnabled = false

        setDrawValueAboveBar(true)

        extraLeftOffset = 4f
        extraTopOffset = 16f
        extraRightOffset = 0f
        extraBottomOffset = 16f

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        xAxis.setDrawGridLines(false)
        xAxis.gridColor = resolveColorAttribute(context, R.attr.separatorColor)

        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)
        xAxis.labelRotationAngle = 45f
        xAxis.textColor = resolveColorAttribute(context, R.attr.textColor)
        xAxis.textSize = 10f

        // Puts a label only at each whole index, so every bar gets exactly one range label.
        setXAxisRenderer(
            SpecificLabelXAxisRenderer(
                viewPortHandler,
                xAxis,
                getTransformer(axisLeft.axisDependency),
                distribution.indices.map(Int::toFloat).toFloatArray(),
            )
        )
        // Turns an x position back into the label of the bucket at that index.
        xAxis.valueFormatter = BucketLabelFormatter(distribution)

        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false)
        axisRight.isEnabled = false

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        axisLeft.apply {
            axisMinimum = 0f
            setDrawZeroLine(true)

            textColor = resolveColorAttribute(context, R.attr.textColor)
            textSize = 10f

            granularity = 1f
            isGranularityEnabled = true
            setLabelCount(6, true)
        }

        // The value is converted from Int to Float for the chart. WholeNumberFormatter then shows
        // it without decimals.
        val entries = distribution.indices.map { BarEntry(it.toFloat(), distribution[it].second.toFloat()) }

        val barDataSet = BarDataSet(entries, "Grades")
        barDataSet.valueFormatter = WholeNumberFormatter.Instance
        val color1 = resolveColorAttribute(context, R.attr.textColor)
        barDataSet.valueTextColor = color1
        barDataSet.valueTextSize = 10f
        barDataSet.color = resolveColorAttribute(context, R.attr.barChartColor)
        val data = BarData(barDataSet)
        data.barWidth = 0.8f

        setFitBars(true)
        this.data = data

        invalidate()

        contentDescription = context.getString(
            R.string.accessibility_points_plot,
            TextUtils.join(
                ", ",
                distribution.map { (range, val_s) ->
                    context.getString(
                        R.string.accessibility_points_plot_bar,
                        range,
                        val_s.toString()
                    )
                }
            )
        )

        // The chart is hidden only when it is called directly with an empty list, since
        // bucketPoints always gives at least one bucket.
        visibility = if (distribution.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }
    }

    private class BucketLabelFormatter(private val buckets: List<Pair<String, Int>>) :
        IAxisValueFormatter {
        /**
         * value.toInt() truncates toward zero. Only whole indices are passed in, so this picks the
         * matching bucket.
         */
        override fun getFormattedValue(value: Float, axis: AxisBase?) =
            buckets[value.toInt()].first
    }

    /**
     * Labels each bar with its count, cut to a whole number. One shared instance is enough because
     * it keeps no state.
     */
    private class WholeNumberFormatter : IValueFormatter {
        override fun getFormattedValue(
            value: Float,
            entry: Entry?,
            dataSetIndex: Int,
            viewPortHandler: ViewPortHandler?
        ) = value.toInt().toString()

        companion object {
            val Instance = WholeNumberFormatter()
        }
    }
}
