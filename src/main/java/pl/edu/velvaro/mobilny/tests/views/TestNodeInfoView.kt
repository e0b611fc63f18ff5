/*
 * A header view that shows a test node's title, optional term and course labels, an expandable
 * list of info lines and a points chart. Callers chain setCourseId, setTermId and showInfo, each
 * of which returns the view itself. showInfo rebuilds the info lines and decides whether tapping
 * the title toggles the extended container. updateChart loads statistics for the node held in
 * chartData, reusing stats already stored on the referenced node. It discards the result if
 * chartData has since moved to another node.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.calendar.asReference
import app.calendar.setOnClickWithContext
import app.course.tests.folder.LoadState
import app.tests.adapters.TestFolderInfo
import app.calendar.gone
import app.calendar.rotate
import app.ui.runSuspendCatching
import app.calendar.visible

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.usosapi.getTestsNodeStats
import pl.edu.velvaro.mobilny.usosapi.io

class TestNodeInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    val titleContainer: RelativeLayout
    val extendedContainer: LinearLayout

    private val informationContainer: LinearLayout

    val titleView: TextView
    private val termView: TextView
    private val courseView: TextView

    val expandButton: ImageView

    val chartView: AsyncPointChartView

    init {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_root_node_info, this)

        titleContainer = this.findViewById(R.id.titleContainer)
        extendedContainer = this.findViewById(R.id.extendedContainer)

        informationContainer = extendedContainer.findViewById(R.id.informationContainer)

        titleView = titleContainer.findViewById(R.id.title)
        termView = titleContainer.findViewById(R.id.termId)
        courseView = titleContainer.findViewById(R.id.courseId)

        expandButton = titleContainer.findViewById(R.id.btnShowMoreInfo)

        chartView = extendedContainer.findViewById(R.id.asyncChart)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    /**
     * A null id hides the label rather than showing empty text; setTermId follows the same rule.
     */
    fun setCourseId(courseId: String?): TestNodeInfoView {
        if (courseId == null) {
            courseView.visibility = View.GONE
        } else {
            courseView.text = courseId
            courseView.visibility = View.VISIBLE
        }

        return this
    }

    fun setTermId(termId: String?): TestNodeInfoView {
        if (termId == null) {
            termView.visibility = View.GONE
        } else {
            termView.text = termId
            termView.visibility = View.VISIBLE
        }

        return this
    }

    fun showInfo(info: List<Pair<String, String?>>): TestNodeInfoView {
        // Pairs with a null value are dropped, so [("A","1"),("B",null)] yields one info line.
        val installedInfo = info.filter { it.second != null }

        // Clearing first stops repeated calls from stacking old lines under new ones.
        informationContainer.removeAllViews()

        installedInfo.forEach {
            InfoLineView(context).apply {
                setInfo(it.first, it.second)

                informationContainer.addView(this)
            }
        }

        informationContainer.visibility = if (installedInfo.isNotEmpty()) View.VISIBLE else View.GONE

        if (installedInfo.isEmpty()) {
            expandButton.visibility = View.GONE

            // Replacing the toggle listener with a no-op keeps a title that once had info from
            // still expanding an empty container.
            titleContainer.setOnClickWithContext { }
        } else {
            expandButton.visibility = View.VISIBLE

            titleContainer.setOnClickWithContext { _ -> // HACK: Ignore component as it is never used
                if (extendedContainer.visibility == View.GONE)
                    visible(extendedContainer, this@TestNodeInfoView)
                else
                    gone(extendedContainer)

                // The button rotates on every toggle, so its orientation stays in step with the
                // open or closed state.
                expandButton.rotate()
            }
        }

        return this
    }

    /**
     * Reassigning this while updateChart is suspended makes that call skip drawing its now stale
     * result.
     */
    var chartData: TestFolderInfo? = null

    suspend fun updateChart() {
        val nodeInfo = chartData ?: return
        val ref = nodeInfo.asReference()

        // A node without an id returns here, before the chart is put into the loading state.
        val nodeId = ref.awaitValue().nodeId ?: return

        chartView.setState(LoadState.LOADING)

        // Stats already on the referenced node are reused; otherwise the runSuspendCatching result
        // is fetched on io and written back to the node.
        val stats = ref.awaitValue().stats
                ?: io {
                    runSuspendCatching { getTestsNodeStats(nodeId) }.also {
                        ref.awaitValue().stats = it
                    }
                }.await()

        // The shown node may have changed while the stats were loading
        if (chartData?.nodeId != nodeId)
            return

        // Each stat becomes a value-to-count pair bucketed over the node's min and max points;
        // null stats give an empty list.
        chartView.pointChart.bucketPoints(stats?.map { it.value to it.count }
                ?: listOf(), ref.awaitValue().minPoints, ref.awaitValue().maxPoints)
        // Null stats, whether missing or from a failed fetch, end in NO_DATA rather than an empty
        // chart.
        chartView.setState(if (stats != null) LoadState.SHOW else LoadState.NO_DATA)
    }
}
