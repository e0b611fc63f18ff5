package app.grades.edit

import android.content.Context
import app.calendar.asReference
import app.course.tests.folder.LoadState
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io

class TestNodeDetailsView(context: Context) : TestNodeView(
    R.layout.fragment_employee_tests_node_info, context, null, 0
) {
    val chart: AsyncPointChartView = extendedContainer.findViewById(R.id.asyncChart)

    override suspend fun reloadNode() {
        val node = currentNode ?: return
        val reference = node.asReference()
        // Returns before LOADING is set, so a node without an id leaves the chart's state
        // unchanged.
        val nodeId = reference.awaitValue().nodeId ?: return

        chart.setState(LoadState.LOADING)

        /**
         * NEVER ACCESS [node] FROM NEXT CALLS
         * IT MAY BE LATER OVERWRITTEN
         * TAKE REFERENCE NEXT TIME
         * */
        val stats = reference.awaitValue().stats ?: io {
            val stats = runSuspendCatching { getTestsNodeStats(nodeId) }
            // Cached on the reference rather than on node, so later reloads skip the request. A
            // null result is stored too, so the next reload fetches again.
            reference.awaitValue().stats = stats
            stats
        }.await()

        // The shown node may have changed while the stats were loading
        val updatedNode = currentNode ?: return
        if (updatedNode.nodeId != nodeId) return

        chart.pointChart.bucketPoints(
            stats?.map { Pair(it.value, it.count) } ?: emptyList(),
            reference.awaitValue().minPoints,
            reference.awaitValue().maxPoints
        )

        // A null result buckets an empty list, then shows NO_DATA.
        chart.setState(if (stats != null) LoadState.SHOW else LoadState.NO_DATA)
    }
}
