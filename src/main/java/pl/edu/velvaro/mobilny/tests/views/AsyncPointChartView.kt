/*
 * Wraps a point chart, a no-statistics text and a progress bar from one layout, and setState shows
 * at most one of them for a LoadState.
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

class AsyncPointChartView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {
    val pointChart: PointChartView
    private val noStatsView: TextView
    private val loadingIndicator: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.view_async_point_chart, this)
        pointChart = findViewById(R.id.chart)
        noStatsView = findViewById(R.id.no_stats)
        loadingIndicator = findViewById(R.id.loading)
    }


    /**
     * Unlike the grades variant, this never changes its own visibility. With HIDDEN, all three
     * children go GONE but the frame stays VISIBLE. Returns this for chaining.
     */
    fun setState(state: LoadState): AsyncPointChartView {
        pointChart.visibility = if (state == LoadState.SHOW) { View.VISIBLE } else { View.GONE }
        noStatsView.visibility = if (state == LoadState.NO_DATA) { View.VISIBLE } else { View.GONE }
        loadingIndicator.visibility = if (state == LoadState.LOADING) { View.VISIBLE } else { View.GONE }
        return this
    }
}
