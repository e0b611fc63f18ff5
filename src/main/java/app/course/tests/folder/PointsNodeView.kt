/*
 * Builds one expandable row for a points node and loads the chart data for that node. The
 * constructor inflates the layout and looks up every child view once. A caller assigns pointsData
 * and then calls loadPoints from a coroutine. loadPoints reads the node's stats from the item or
 * fetches them, and stores a fetched result back on the item. It then passes bucketed values to
 * the chart only if the view still shows the same node.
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
import app.tests.adapters.PointsItem
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io

/**
 * Each val is assigned in init right after inflation, so all child views are available as soon as
 * construction ends.
 */
class PointsNodeView(context: Context) : RelativeLayout(context, null, 0) {
    val pointsCard: CardView
    val basicInfoContainer: LinearLayout
    val extendedInfoContainer: LinearLayout
    val showMoreButton: ImageView
    val nodeName: TextView
    val summaryPoints: TextView
    val summaryNotVisibleIcon: ImageView
    val pointsLimits: TextView
    val modificationDateWrapper: LinearLayout
    val modificationDate: TextView
    val graderNameWrapper: LinearLayout
    val graderName: TextView
    val commentWrapper: LinearLayout
    val comment: TextView
    val pointsChart: AsyncPointChartView

    /**
     * Must be set before loadPoints; while it is null, loadPoints returns at once.
     */
    var pointsData: PointsItem? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_points_node, this)

        pointsCard = findViewById(R.id.pointsCardContainer)
        basicInfoContainer = findViewById(R.id.basicPointsInfoContainer)
        extendedInfoContainer = findViewById(R.id.extendedPointsInfoContainer)
        // Basic and extended children are looked up only within their own container's subtree.
        showMoreButton = basicInfoContainer.findViewById(R.id.btnShowMoreInfo)
        nodeName = basicInfoContainer.findViewById(R.id.nodeName)
        summaryPoints = basicInfoContainer.findViewById(R.id.summaryPoints)
        summaryNotVisibleIcon = basicInfoContainer.findViewById(R.id.summaryNotVisible)
        pointsLimits = extendedInfoContainer.findViewById(R.id.pointsLimits)
        modificationDateWrapper = extendedInfoContainer.findViewById(R.id.modificationDateWrapper)
        modificationDate = extendedInfoContainer.findViewById(R.id.modificationDate)
        graderNameWrapper = extendedInfoContainer.findViewById(R.id.graderNameWrapper)
        graderName = extendedInfoContainer.findViewById(R.id.graderName)
        commentWrapper = extendedInfoContainer.findViewById(R.id.commentWrapper)
        comment = extendedInfoContainer.findViewById(R.id.comment)
        pointsChart = extendedInfoContainer.findViewById(R.id.pointsChart)
        showMoreButton.contentDescription = context.getString(
            R.string.accessibility_expand)
    }

    suspend fun loadPoints() {
        // This local shadows the property, so the later this.pointsData check sees any rebinding
        // made while the coroutine was suspended.
        val pointsData = pointsData ?: return
        val ref = pointsData.asReference()
        // The value is read again after each suspension instead of keeping one snapshot, so later
        // reads see fields such as stats written meanwhile.
        val nodeId = ref.awaitValue().nodeId ?: return
        // A hidden result, or a missing nodeId, returns before LOADING is set, so the chart keeps
        // its previous state.
        if (!ref.awaitValue().resultVisible) return
        pointsChart.setState(LoadState.LOADING)

        // Stats are fetched once and cached on the item
        val stats = ref.awaitValue().stats ?: io {
            // The stored value may be null, and a null value leads to the NO_DATA state below.
            runSuspendCatching { getTestsNodeStats(nodeId) }.also {
                ref.awaitValue().stats = it
            }
        }.await()

        // The view may have been bound to another node while loading
        if (this.pointsData != null && this.pointsData?.nodeId == nodeId) {
            // Each stat becomes a (value, count) pair, bucketed between the item's minPoints and
            // maxPoints; null stats give an empty list.
            pointsChart.pointChart.bucketPoints(
                stats?.map { it.value to it.count } ?: emptyList(),
                ref.awaitValue().minPoints,
                ref.awaitValue().maxPoints
            )
            pointsChart.setState(
                if (stats != null) LoadState.SHOW else LoadState.NO_DATA
            )
        }
    }
}
