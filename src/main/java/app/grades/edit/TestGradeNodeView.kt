package app.grades.edit

import android.content.Context
import app.calendar.asReference
import app.course.tests.folder.LoadState
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io

/**
 * Header of a grade node: like TestNodeDetailsView, but its chart shows how many students got
 * each grade instead of bucketing points.
 */
class TestGradeNodeView(context: Context) : TestNodeView(
    R.layout.fragment_employee_tests_grade_node_info, context, null, 0
) {
    val chart: AsyncGradesChartView = extendedContainer.findViewById(R.id.asyncChart)

    override suspend fun reloadNode() {
        val node = currentNode ?: return
        val reference = node.asReference()
        val nodeId = reference.awaitValue().nodeId ?: return

        chart.setState(LoadState.LOADING)

        // Stats are cached on the node info, so a later reload skips the request
        val stats = reference.awaitValue().stats ?: io {
            val stats = runSuspendCatching { getTestsNodeStats(nodeId) }
            reference.awaitValue().stats = stats
            stats
        }.await()

        // The shown node may have changed while the stats were loading
        val updatedNode = currentNode ?: return
        if (updatedNode.nodeId != nodeId) return

        chart.gradesChart.showDistribution(stats?.map { Pair(it.value, it.count) } ?: emptyList())
        chart.setState(if (stats != null) LoadState.SHOW else LoadState.NO_DATA)
    }
}
