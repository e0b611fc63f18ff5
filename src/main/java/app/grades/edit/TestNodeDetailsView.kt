/*
 * Node-details header that reloads statistics through loadStats and passes its state changes to
 * the async point chart. It then buckets each stat's value and count between the node's minimum
 * and maximum points.
 */
package app.grades.edit

import android.content.Context
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView

class TestNodeDetailsView(context: Context) : TestNodeView(
    R.layout.fragment_employee_tests_node_info, context, null, 0
) {
    val chart: AsyncPointChartView = extendedContainer.findViewById(R.id.asyncChart)

    override suspend fun reloadNode() = loadStats(chart::setState) { node, stats ->
        // A null result buckets an empty list, then shows NO_DATA.
        chart.pointChart.bucketPoints(
            stats?.map { Pair(it.value, it.count) } ?: emptyList(),
            node.minPoints,
            node.maxPoints
        )
    }
}
