/*
 * Turns an array of test rows into RecyclerView items of four kinds: folders, scored nodes, graded
 * nodes and folder summaries with a chart. getItemViewType maps each row class to a number from 0
 * to 3. onCreateViewHolder builds the full-width custom view for that number, and onBindViewHolder
 * picks a branch by holder class and casts the row at that position to the matching class. Because
 * views are recycled, each bind resets visibility, collapse state, arrow rotation and click
 * handlers from the row's own data. A row of any other class, or an unknown number, throws.
 */
package app.tests.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.setOnClickWithContext
import app.course.tests.folder.EmptySuspendLambda
import app.course.tests.folder.EmptyToggleLambda
import app.course.tests.folder.ExpandToggle
import app.course.tests.folder.ExpandToggleLambda
import app.course.tests.folder.FolderNodeView
import app.course.tests.folder.GradesNodeView
import app.course.tests.folder.OpenTestsLambda
import app.course.tests.folder.PointsNodeView
import app.course.tests.folder.ToggleFolderLambda
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

/**
 * The array is held by reference and indexed directly by position in every call below.
 */
class TestsAdapter(val items: Array<TestItem>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * There is one holder per view kind, and each keeps its typed view so binding reads fields
     * without casting itemView.
     */
    class FolderViewHolder(val folderView: FolderNodeView): RecyclerView.ViewHolder(folderView)
    class PointsViewHolder(val pointsView: PointsNodeView): RecyclerView.ViewHolder(pointsView)
    class GradeViewHolder(val gradeView: GradesNodeView): RecyclerView.ViewHolder(gradeView)
    class NodeInfoViewHolder(val nodeInfoView: TestNodeInfoView): RecyclerView.ViewHolder(nodeInfoView)

    override fun getItemCount(): Int = items.size

    /**
     * These numbers must match the cases in onCreateViewHolder, and the class behind each number
     * must match the cast in onBindViewHolder. For example, a PointsItem yields 1, gets a
     * PointsNodeView and is bound as a PointsItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TestFolder -> 0
            is PointsItem -> 1
            is TestGrade -> 2
            is TestFolderInfo -> 3
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ret: RecyclerView.ViewHolder
        // All four branches share these params: rows fill the list's width and size their height
        // to their content.
        val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT)

        when (viewType) {
            0 -> {
                val folderView = FolderNodeView(context)
                folderView.layoutParams = params
                ret = FolderViewHolder(folderView)
            }
            1 -> {
                val pointsView = PointsNodeView(context)
                pointsView.layoutParams = params
                ret = PointsViewHolder(pointsView)
            }
            2 -> {
                val gradeView = GradesNodeView(context)
                gradeView.layoutParams = params
                ret = GradeViewHolder(gradeView)
            }
            3 -> {
                // This view is built with a null attribute set and style 0, while the other three
                // views take only a context.
                val nodeInfoView = TestNodeInfoView(context, null, 0)
                nodeInfoView.layoutParams = params
                ret = NodeInfoViewHolder(nodeInfoView)
            }
            else -> throw Exception("Invalid create item type")
        }

        return ret
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, which follows from the view type, so each branch's cast of
        // items[position] holds only while getItemViewType and onCreateViewHolder agree.
        when (holder) {
            is FolderViewHolder -> {
                val folderViewHolder = holder
                val item = items[position] as TestFolder
                val itemView = folderViewHolder.folderView

                itemView.nameView.text = item.title

                // Exactly one of the hidden icon and the points badge is shown, so a recycled view
                // never keeps both from an earlier row.
                if (item.isResultVisible) {
                    itemView.hiddenIcon.visibility = View.GONE
                    itemView.pointsView.visibility = View.VISIBLE
                }
                else {
                    itemView.hiddenIcon.visibility = View.VISIBLE
                    itemView.pointsView.visibility = View.GONE
                }

                // With a result, the badge shows the result's toString text through the points
                // format string and uses the normal circle. Without one, it shows a dash on the
                // not-yet-passed circle. The content description changes to match either way.
                if (item.result != null) {
                    val result = item.result!!.toString()
                    itemView.pointsView.text = itemView.context.getString(R.string.fragment_tests_points_result, result)
                    itemView.pointsView.background =
                        itemView.context.getDrawable(R.drawable.fragment_grades_grade_circle)
                    itemView.pointsView.contentDescription = itemView.context.getString(R.string.fragment_tests_points_given_access, result)
                }
                else {
                    itemView.pointsView.text = "—"
                    itemView.pointsView.background =
                        itemView.context.getDrawable(R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    itemView.pointsView.contentDescription = itemView.context.getString(R.string.fragment_tests_no_points_access)
                }

                // Each bind builds a new handler that captures this item, so a recycled view opens
                // the row it now shows rather than an earlier one.
                itemView.container.setOnClickWithContext { with(OpenTestsLambda(itemView, item)) { invoke(it) } }
            }
            is PointsViewHolder -> {
                val pointsViewHolder = holder
                val item = items[position] as PointsItem
                val itemView = pointsViewHolder.pointsView
                itemView.pointsData = item

                // Recycled rows start collapsed with the arrow unrotated, whatever state the
                // previous item left them in.
                itemView.extendedInfoContainer.visibility = View.GONE
                itemView.showMoreButton.rotation = 0f
                itemView.nodeName.text = item.title

                if (item.resultVisible) {
                    itemView.summaryNotVisibleIcon.visibility = View.GONE
                    itemView.summaryPoints.visibility = View.VISIBLE
                }
                else {
                    itemView.summaryNotVisibleIcon.visibility = View.VISIBLE
                    itemView.summaryPoints.visibility = View.GONE
                }

                // A null points value shows a dash on the not-yet-passed circle. Otherwise the
                // Float's text goes into the result string and the description; for example, 7.5f
                // gives "7.5".
                if (item.points == null) {
                    itemView.summaryPoints.text = "—"
                    itemView.summaryPoints.background = itemView.context.getDrawable(
                        R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    itemView.summaryPoints.contentDescription = itemView.context.getString(R.string.fragment_tests_no_points_access)
                }
                else {
                    val points = item.points!!.toString()
                    itemView.summaryPoints.text = itemView.context.getString(R.string.fragment_tests_points_result, points)
                    itemView.summaryPoints.background = itemView.context.getDrawable(
                        R.drawable.fragment_grades_grade_circle)
                    itemView.summaryPoints.contentDescription = itemView.context.getString(R.string.fragment_tests_points_given_access, points)
                }

                // minPoints is checked first. Min 2 with max 10 shows the min-max text, min 0 with
                // max 10 shows only the max, and both at 0 hide the line. A nonzero min shows both
                // values even when max is 0.
                if (item.minPoints != 0f) {
                    itemView.pointsLimits.visibility = View.VISIBLE
                    itemView.pointsLimits.text = itemView.context.getString(
                        R.string.fragment_tests_pts_min_max_limit, item.minPoints.toString(), item.maxPoints.toString())
                }
                else if (item.maxPoints != 0f){
                    itemView.pointsLimits.visibility = View.VISIBLE
                    itemView.pointsLimits.text = itemView.context.getString(
                        R.string.fragment_tests_pts_max_limit, item.maxPoints.toString())
                }
                else {
                    itemView.pointsLimits.visibility = View.GONE
                }

                // Each optional detail appears only when its text has a non-whitespace character;
                // empty or blank strings hide its wrapper.
                if (item.date.isNotBlank()) {
                    itemView.modificationDateWrapper.visibility = View.VISIBLE
                    itemView.modificationDate.text = item.date
                }
                else {
                    itemView.modificationDateWrapper.visibility = View.GONE
                }

                if (item.graderName.isNotBlank()) {
                    itemView.graderNameWrapper.visibility = View.VISIBLE
                    itemView.graderName.text = item.graderName
                }
                else {
                    itemView.graderNameWrapper.visibility = View.GONE
                }

                if (item.comment.isNotBlank()) {
                    itemView.commentWrapper.visibility = View.VISIBLE
                    itemView.comment.text = item.comment
                }
                else {
                    itemView.commentWrapper.visibility = View.GONE
                }

                // Expandable only when there is extra info to show or the result is visible
                if (listOf(itemView.pointsLimits, itemView.modificationDateWrapper,
                           itemView.graderNameWrapper, itemView.commentWrapper)
                        .any { it.visibility == View.VISIBLE } || item.resultVisible) {
                    // This test reads the visibilities set just above, so it must stay after the
                    // limits, date, grader and comment blocks. The chart appears only when the
                    // result is visible, even when details alone make the row expandable.
                    itemView.showMoreButton.visibility = View.VISIBLE
                    itemView.pointsChart.visibility = if (item.resultVisible) View.VISIBLE else View.GONE
                    itemView.basicInfoContainer.setOnClickWithContext { with(ExpandToggleLambda(itemView)) { invoke(it) } }
                }
                else {
                    // INVISIBLE rather than GONE keeps the arrow's space in the layout. The no-op
                    // handler replaces any expand handler left on a recycled view by an earlier
                    // item.
                    itemView.showMoreButton.visibility = View.INVISIBLE
                    itemView.pointsChart.visibility = View.GONE
                    itemView.basicInfoContainer.setOnClickWithContext { with(EmptyToggleLambda()) { invoke(it) } }
                }
            }
            is GradeViewHolder -> {
                val gradeViewHolder = holder
                val item = items[position] as TestGrade
                val itemView = gradeViewHolder.gradeView
                // The grade row follows the points row without a limits line: the same collapse
                // reset, hidden-icon switch, dash fallback and blank checks, with the grade string
                // shown unchanged.
                itemView.node = item

                itemView.extendedInfoContainer.visibility = View.GONE
                itemView.showMoreButton.rotation = 0f
                itemView.nodeName.text = item.title

                if (item.isResultVisible) {
                    itemView.gradeHiddenIcon.visibility = View.GONE
                    itemView.gradeSymbol.visibility = View.VISIBLE
                }
                else {
                    itemView.gradeHiddenIcon.visibility = View.VISIBLE
                    itemView.gradeSymbol.visibility = View.GONE
                }

                if (item.grade == null) {
                    itemView.gradeSymbol.text = "—"
                    itemView.gradeSymbol.background = itemView.context.getDrawable(
                        R.drawable.fragment_grades_grade_circle_not_yet_passed)
                    itemView.gradeSymbol.contentDescription = itemView.context.getString(R.string.fragment_tests_no_grade_access)
                }
                else {
                    itemView.gradeSymbol.text = item.grade
                    itemView.gradeSymbol.background = itemView.context.getDrawable(
                        R.drawable.fragment_grades_grade_circle)
                    itemView.gradeSymbol.contentDescription = itemView.context.getString(R.string.fragment_tests_grade_given_access, item.grade)
                }

                if (item.date.isNotBlank()) {
                    itemView.modificationDateWrapper.visibility = View.VISIBLE
                    itemView.modificationDate.text = item.date
                }
                else {
                    itemView.modificationDateWrapper.visibility = View.GONE
                }

                if (item.graderName.isNotBlank()) {
                    itemView.graderNameWrapper.visibility = View.VISIBLE
                    itemView.graderName.text = item.graderName
                }
                else {
                    itemView.graderNameWrapper.visibility = View.GONE
                }

                if (item.comment.isNotBlank()) {
                    itemView.commentWrapper.visibility = View.VISIBLE
                    itemView.comment.text = item.comment
                }
                else {
                    itemView.commentWrapper.visibility = View.GONE
                }

                // This uses the same expandability rule as the points row but over the three
                // detail wrappers set above. It must also run after those blocks.
                if (listOf(itemView.modificationDateWrapper, itemView.graderNameWrapper,
                           itemView.commentWrapper).any
                    { it.visibility == View.VISIBLE } || item.isResultVisible) {

                    itemView.showMoreButton.visibility = View.VISIBLE
                    itemView.gradesChart.visibility = if (item.isResultVisible) View.VISIBLE else View.GONE
                    itemView.basicInfoContainer.setOnClickWithContext { with(ToggleFolderLambda(itemView)) { invoke(it) } }
                }
                else {
                    itemView.showMoreButton.visibility = View.INVISIBLE
                    itemView.gradesChart.visibility = View.GONE
                    itemView.basicInfoContainer.setOnClickWithContext { with(EmptySuspendLambda()) { invoke(it) } }
                }
            }
            is NodeInfoViewHolder -> {
                val nodeInfoViewHolder = holder
                val item = items[position] as TestFolderInfo
                val itemView = nodeInfoViewHolder.nodeInfoView
                // Only pairs whose second value is non-null reach showInfo; an element with a null
                // second is dropped rather than shown empty.
                val list = item.elements.filter { it.second != null }

                // The chart gets the whole item, while showInfo below gets only the filtered
                // pairs.
                itemView.chartData = item
                itemView.extendedContainer.visibility = View.GONE
                itemView.expandButton.rotation = 0f
                itemView.titleView.text = item.title
                itemView.setCourseId(item.courseId)
                itemView.setTermId(item.term)
                itemView.showInfo(list)

                // A visible summary shows the arrow and chart, and title taps call toggle directly
                // instead of going through a lambda class as the other rows do.
                if (item.visible) {
                    itemView.expandButton.visibility = View.VISIBLE
                    itemView.chartView.visibility = View.VISIBLE
                    itemView.titleContainer.setOnClickWithContext { ExpandToggle(itemView).toggle() }
                }
                else {
                    itemView.chartView.visibility = View.GONE
                }

                itemView.extendedContainer.visibility = View.GONE
            }
            else -> throw Exception("Invalid bind item type")
        }
    }
}
