/*
 * Shows how one test node is graded: a header row that describes the node, then one row per
 * student with that student's grade or points, and it can be limited to a single student.
 * buildItems turns the loaded TestGradingModel into GenericListItemContent rows. Each row carries
 * its TestListItem in the "LIST_CONTENT" bundle argument. createAdapter later takes those items
 * back out and passes them to TestNodeAdapter. The row builders read userFilterId, which
 * onCreateView sets from the fragment arguments.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.model.tests.TestGradingModel
import app.model.tests.ValueComparator
import app.welranor.adapters.TestListItem
import app.welranor.adapters.TestNodeAdapter
import app.welranor.adapters.TestNodeInfo
import app.welranor.adapters.TestStudentGrade
import app.welranor.adapters.TestStudentPoints
import app.calendar.localized

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType
import pl.edu.velvaro.mobilny.base.UsosListFragment

class TestGradingFragment : UsosListFragment<TestGradingModel, TestGradingViewModel>(TestGradingViewModel::class){
    /**
     * Orders points rows by item title, which holds the student name as "lastName firstName". Both
     * items must be GenericListItemContent, because the unchecked casts require it.
     */
    class StudentNameComparator<T>: Comparator<T> {
        override fun compare(o1: T?, o2: T?): Int {
            return compareValues((o1 as GenericListItemContent).title, (o2 as GenericListItemContent).title)
        }
    }
    override val toolbarTitleRes = R.string.fragment_employee_tests_task_title
    override val navItemId = R.id.nav_none
    override val emptyMessageRes = R.string.fragment_employee_tests_grading_no_items
    override val searchHintRes = R.string.fragment_employee_tests_grading_query_hint
    /**
     * Null means rows for all students are built. Otherwise only rows whose student id equals this
     * value are kept.
     */
    var userFilterId: String? = null

    /**
     * Collapses every test item before the base class clears its own flags: node info is closed,
     * and grade and points rows are no longer expanded. Items with no TestListItem under
     * "LIST_CONTENT" are skipped.
     */
    override fun clearEditableFlags(elements: MutableList<GenericListItem>) {
        elements.forEach {
            val elem = (it as? GenericListItemContent)?.arguments?.getSerializable("LIST_CONTENT") as? TestListItem
            (elem as? TestNodeInfo)?.stateOpened = false
            (elem as? TestStudentGrade)?.expanded = false
            (elem as? TestStudentPoints)?.expanded = false
        }
        super.clearEditableFlags(elements)
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        // Content items are replaced by the test item stored in their arguments; items without one are dropped
        val adapterElements = elements.mapNotNull {
            if (it is GenericListItemContent) it.arguments?.getSerializable("LIST_CONTENT") as? TestListItem else it
        }.toTypedArray()

        // The adapter gets the node type so it can lay out rows for grade or task nodes; it is null
        // before the model has loaded.
        return TestNodeAdapter(adapterElements, requireContext(), viewModel.liveData.value?.node?.type)
    }

    override fun buildItems(model: TestGradingModel): List<GenericListItem> {
        val node = model.node
        val title = node.name.localized()
        val taskNodeDetails = node.taskNodeDetails
        // Missing task details default to zero limits and zero precision, so a grade node's header
        // shows 0.0 for both min and max.
        val pointsMin = taskNodeDetails?.pointsMin ?: 0.0f
        val pointsMax = taskNodeDetails?.pointsMax ?: 0.0f
        val pointsPrecision = taskNodeDetails?.pointsPrecision ?: 0

        // Only task nodes list attributes. Each pair holds a label and a marker that is "" when
        // the line applies and null when it does not. With pointsMin 0 and pointsMax 10, the
        // max-only line gets "" and the min–max line gets null. A precision of 2 marks the
        // precision line, and a precision of 0 leaves it null.
        val attributes: List<Pair<String, String?>> = when(node.type) {
            TestNodeType.TASK -> listOf(
                Pair(requireContext().getString(R.string.fragment_tests_pts_max_limit, pointsMax.toString()), if(pointsMin == 0.0f) "" else null),
                Pair(requireContext().getString(R.string.fragment_tests_pts_min_max_limit, pointsMin.toString(), pointsMax.toString()), if(pointsMin != 0.0f) "" else null),
                Pair(requireContext().resources.getQuantityString(R.plurals.fragment_employee_tests_precision, pointsPrecision ,pointsPrecision), if(pointsPrecision != 0) "" else null))
            else -> listOf()
        }
        val nodeInfo = TestNodeInfo(
            nodeId = node.id,
            title = title,
            elements = attributes,
            minPoints = pointsMin,
            maxPoints = pointsMax,
            isVisible = node.isVisibleForStudents ?: false
        )

        val items = when(node.type) {
            TestNodeType.GRADE -> {
                // Each grade row has the title "lastName firstName", skipping any missing part.
                // Its description is the grade symbol, or empty if there is none. A missing grade
                // type is replaced by an empty GradeType. Without grade details the chain yields
                // null, which the elvis below turns into an empty list.
                node.gradeNodeDetails?.allStudentsGrades?.filter {
                    userFilterId == null || it.student?.id == userFilterId
                }?.map {
                    val studentName = TextUtils.join(" ", listOfNotNull(it.student?.lastName, it.student?.firstName))
                    val grade = it.gradeValue?.symbol ?: ""
                    GenericListItemContent(
                        title = studentName,
                        description = grade,
                        arguments = bundleOf( "LIST_CONTENT" to TestStudentGrade(node.id ?: "", node, it, model.gradeType ?: GradeType()) )
                    )
                }?.sortedWith(ValueComparator())
            }
            // Every node type that is not a grade node shows points.
            TestNodeType.TASK -> buildPointsElements(model)
            else -> buildPointsElements(model)
        } ?: listOf()

        // The node header goes first, followed by the student entries
        return listOf<GenericListItem>(
            GenericListItemContent(
                title = "",
                description = "",
                arguments = bundleOf( "LIST_CONTENT" to nodeInfo )
            )
        ) + items
    }

    fun buildPointsElements(model: TestGradingModel): List<GenericListItem> {
        val node = model.node
        // Filters and names students the same way as grade rows. Points are printed with toString,
        // or left empty when unset. A node without points details gives an empty list.
        return node.taskNodeDetails?.allStudentsPoints?.filter {
            userFilterId == null || it.student?.id == userFilterId
        }?.map {
            val studentName = TextUtils.join(" ", listOfNotNull(it.student?.lastName, it.student?.firstName))
            val points = it.points?.toString() ?: ""
            GenericListItemContent(
                title = studentName,
                description = points,
                arguments = bundleOf( "LIST_CONTENT" to TestStudentPoints(node.id ?: "", node, it) )
            )
        }?.sortedWith(StudentNameComparator()) ?: listOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        arguments?.getString("TEST_NODE_CURRENT")
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }
        // A blank id counts as no filter, the same as a missing argument.
        userFilterId = arguments?.getString("TEST_USER_ID")?.let { if(it.isNotBlank()) it else null }
        return v
    }
}
