/*
 * Draws a list of (label, value) pairs as an MPAndroidChart bar chart. Each pair's index becomes
 * its x position, its label becomes the x-axis text and its value becomes the bar height. Values
 * can be suffixed with "%". Each call to showDistribution restyles the chart, sets its data,
 * rebuilds the accessibility description and hides the view when the list is empty.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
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
import app.calendar.resolveColorAttribute
import pl.edu.pw.mobilny.R

/**
 * A chart which displays the grade distribution of a test.
 */
class GradesChartView : BarChart {
    /**
     * Left-axis ticks are truncated to an integer, not rounded. For example, 37.9 with showPercent
     * becomes "37%".
     */
    private class PercentAxisFormatter(val showPercent: Boolean) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return "${value.toInt()}${if (showPercent) "%" else ""}"
        }
    }

    /**
     * The x value is used directly as an index into distribution. Labels are therefore only valid
     * at positions 0 until distribution.size, which are exactly the positions given to the
     * renderer below.
     */
    private class CategoryAxisFormatter(val distribution: List<Pair<String, Int>>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return "${distribution[value.toInt()].first}"
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * Shows the given per-category distribution as bars, optionally labelling values with a percent sign.
     */
    fun showDistribution(distribution: List<Pair<String, Int>>, showPercent: Boolean = false) {
        setDrawBarShadow(false)

        // A description with empty text keeps the library from drawing its default corner label.
        val desc = Description()
        desc.text = ""
        description = desc

        // Disable the legend
        legend.isEnabled = false

        // Draw the values above the bars
        setDrawValueAboveBar(true)

        // The result is 4 on the left, 16 at the top and bottom, and 0 on the right. The extra
        // vertical room fits the values drawn above the bars and the labels below them.
        val extraOffset = 4F
        extraLeftOffset = extraOffset
        extraTopOffset = extraOffset * 4
        extraRightOffset = 0F
        extraBottomOffset = extraOffset * 4

        // Disable zoom and highlight interaction
        setPinchZoom(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)
        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        // Configure the X axis
        xAxis.setDrawGridLines(false)
        xAxis.gridColor = resolveColorAttribute(context, R.attr.separatorColor)
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // Show labels for all categories
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(false)
        xAxis.textSize = 10F
        // One position per category. For example, three pairs give [0, 1, 2], so each label sits
        // under its bar.
        val indexes: FloatArray = distribution.indices.map { it.toFloat() }.toFloatArray()

        // Draw a label at every category index
        setXAxisRenderer(SpecificLabelXAxisRenderer(viewPortHandler,
                xAxis, getTransformer(axisLeft.axisDependency),
                indexes))
        xAxis.valueFormatter = CategoryAxisFormatter(distribution)
        xAxis.textColor = resolveColorAttribute(context, R.attr.textColor)

        // Disable the right axis
        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false)
        axisRight.isEnabled = false

        // Configure the left axis
        axisLeft.axisMinimum = 0F
        axisLeft.textSize = 10F
        // A step of at least 1 keeps the integer-truncated labels from repeating when the values
        // are small.
        axisLeft.granularity = 1F
        axisLeft.isGranularityEnabled = true
        // Forcing exactly six labels spaces them evenly from zero to the axis maximum.
        axisLeft.setLabelCount(6, true)
        axisLeft.textColor = resolveColorAttribute(context, R.attr.textColor)
        axisLeft.valueFormatter = PercentAxisFormatter(showPercent)

        // Add a data set to the chart
        val barEntries: List<BarEntry> = distribution.indices.map { BarEntry(it.toFloat(), distribution[it].second.toFloat()) }
        val dataSet = BarDataSet(barEntries, "Grades")
        // The text above each bar uses the same truncation and optional "%" as the left axis, so
        // the bars and the axis agree.
        dataSet.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
                return "${value.toInt()}${if (showPercent) "%" else ""}"
            }
        }
        val textColor = resolveColorAttribute(context, R.attr.textColor)
        dataSet.valueTextColor = textColor
        dataSet.valueTextSize = 10F
        dataSet.color = resolveColorAttribute(context, R.attr.barChartColor)

        val barData = BarData(dataSet)
        // Bars take 80% of the width of each category
        val barWidth = 0.8F
        barData.barWidth = barWidth
        // Fitting pads the x range by half a bar width on each side, so the first and last bars
        // are not cut off.
        setFitBars(true)

        data = barData

        // Requests a redraw so the new data and settings show at once.
        invalidate()

        // Add accessibility description
        val accessibilityDataPoints: List<String> = distribution.map {
            context.getString(
                R.string.accessibility_grades_plot_bar,
                it.first,
                "${it.second}${if (showPercent) "%" else ""}"
            )
        }
        val accessibilityDataPointsText = TextUtils.join(", ", accessibilityDataPoints)
        val accessibilityDescription = context.getString(R.string.accessibility_grades_plot, accessibilityDataPointsText)
        contentDescription = accessibilityDescription

        // Visibility is set last, so an empty distribution is still configured but the chart is
        // hidden.
        visibility = if(distribution.isEmpty()) View.GONE else View.VISIBLE;
    }
}
