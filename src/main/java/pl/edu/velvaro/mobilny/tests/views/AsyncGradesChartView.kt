/*
 * Wraps a grades chart, a no-statistics text and a progress bar, all inflated from one layout.
 * setState shows at most one of the three for a LoadState and hides the whole view for HIDDEN.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.course.tests.folder.LoadState
import pl.edu.pw.mobilny.R

class AsyncGradesChartView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    val gradesChart: GradesChartView
    private val noStatsView: TextView
    private val loadingIndicator: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.view_async_grades_chart, this)
        gradesChart = findViewById(R.id.chart)
        noStatsView = findViewById(R.id.no_stats)
        loadingIndicator = findViewById(R.id.loading)
    }


    /**
     * Returns this so callers can chain, for example setState(LoadState.SHOW).gradesChart.
     */
    fun setState(state: LoadState): AsyncGradesChartView {
        gradesChart.visibility = if (state == LoadState.SHOW) { View.VISIBLE } else { View.GONE }
        noStatsView.visibility = if (state == LoadState.NO_DATA) { View.VISIBLE } else { View.GONE }
        loadingIndicator.visibility = if (state == LoadState.LOADING) { View.VISIBLE } else { View.GONE }
        // HIDDEN matches none of the child cases above, so all three children are already GONE.
        // This line also removes the container itself from layout.
        visibility = if (state == LoadState.HIDDEN) { View.GONE } else { View.VISIBLE }
        return this
    }
}
