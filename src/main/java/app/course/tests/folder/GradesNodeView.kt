/*
 * Shows one test grade node as a card with a basic row and an extended panel holding grader,
 * comment, date and a grade distribution chart. Once node is set, loadGrades fetches the node's
 * statistics, caches them on the node's value and draws them, unless the view was given a
 * different node meanwhile.
 */
package app.course.tests.folder

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.calendar.asReference
import app.tests.adapters.TestGrade
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io

class GradesNodeView(context: Context) : RelativeLayout(context, null, 0) {
    /**
     * This inflate must precede the findViewById fields below, because Kotlin runs init blocks and
     * property initializers in declaration order.
     */
    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_tests_grades_node, this)
    }

    val mPointsCard: CardView = findViewById(R.id.pointsCardContainer)
    val basicInfoContainer: LinearLayout = findViewById(R.id.basicPointsInfoContainer)
    val extendedInfoContainer: LinearLayout = findViewById(R.id.extendedPointsInfoContainer)
    val showMoreButton: ImageView = basicInfoContainer.findViewById(R.id.btnShowMoreInfo)
    val nodeName: TextView = basicInfoContainer.findViewById(R.id.nodeName)
    val gradeSymbol: TextView = basicInfoContainer.findViewById(R.id.gradeSymbol)
    val gradeHiddenIcon: ImageView = basicInfoContainer.findViewById(R.id.gradeNotVisible)

    val modificationDateWrapper: LinearLayout = extendedInfoContainer.findViewById(R.id.modificationDateWrapper)
    val modificationDate: TextView = extendedInfoContainer.findViewById(R.id.modificationDate)

    val graderNameWrapper: LinearLayout = extendedInfoContainer.findViewById(R.id.graderNameWrapper)
    val graderName: TextView = extendedInfoContainer.findViewById(R.id.graderName)

    val commentWrapper: LinearLayout = extendedInfoContainer.findViewById(R.id.commentWrapper)
    val comment: TextView = extendedInfoContainer.findViewById(R.id.comment)

    val gradesChart: AsyncGradesChartView = extendedInfoContainer.findViewById(R.id.gradesChart)

    var node: TestGrade? = null

    init {
        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    suspend fun loadGrades() {
        // Without a node or a node id there is nothing to load, and the chart state is left
        // untouched.
        val ref = (node ?: return).asReference()
        val nodeId = ref.awaitValue().nodeId ?: return

        gradesChart.setState(LoadState.LOADING)
        // Stats are fetched once and cached on the node
        val stats = ref.awaitValue().stats ?: io {
            val stats = runSuspendCatching { getTestsNodeStats(nodeId) }
            ref.awaitValue().stats = stats
            stats
        }.await()

        // While suspended, the view may have been given another node, so the chart is only updated
        // if the current node still has the loaded id.
        node?.let { node ->
            if (node.nodeId == nodeId) {
                gradesChart.gradesChart.showDistribution(stats?.map { it.value to it.count } ?: emptyList())
                gradesChart.setState(
                    when {
                        // For example, null stats give NO_DATA, an empty list hides the chart, and
                        // three entries are drawn as three value-count pairs.
                        stats == null -> LoadState.NO_DATA
                        stats.isEmpty() -> LoadState.HIDDEN
                        else -> LoadState.SHOW
                    }
                )
            }
        }
    }
}
