/*
 * Grade-node header that reloads the node's statistics through loadStats and reports loading state
 * to the async chart. It then feeds each stat's value and count as a pair to the grades chart's
 * distribution; a null result shows an empty distribution.
 */
package app.grades.edit

import android.content.Context
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView

/**
 * Header of a grade node: like TestNodeDetailsView, but its chart shows how many students got
 * each grade instead of bucketing points.
 */
class TestGradeNodeView(context: Context) : TestNodeView(
    R.layout.fragment_employee_tests_grade_node_info, context, null, 0
) {
    val chart: AsyncGradesChartView = extendedContainer.findViewById(R.id.asyncChart)

    override suspend fun reloadNode() = loadStats(chart::setState) { _, stats ->
        chart.gradesChart.showDistribution(stats?.map { Pair(it.value, it.count) } ?: emptyList())
    }
}
