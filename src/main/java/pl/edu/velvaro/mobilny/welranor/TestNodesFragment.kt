/*
 * Shows one node of a test tree as a header followed by one row per entry in that node's
 * subnodesDeep. createMainView stores the binding and reads the root id, the current node id, the
 * user id and the title from the fragment arguments. renderModel relies on those fields. It finds
 * the current node in the model's tree and sums the minimum and maximum points over that node and
 * everything beneath it. It then gives the adapter a header built from those sums plus the row
 * items.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.textOrDefault
import app.welranor.adapters.TestListItem
import app.welranor.adapters.TestNodeInfo
import app.welranor.adapters.TestNodeItem
import app.welranor.adapters.TestNodeItemAdapter
import app.model.tests.TestNodesRefreshFunction
import app.model.tests.TestTreeModel
import app.university.binding.FragmentCourseTestsBinding
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.base.UsosFragment

class TestNodesFragment : UsosFragment<TestTreeModel, TestNodesViewModel>(TestNodesViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_test_title
    override val navItemId = R.id.nav_none

    private lateinit var binding: FragmentCourseTestsBinding
    private lateinit var testRootNodeId: String
    private lateinit var currentTestNodeId: String
    private var testUserId: String? = null
    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = with(FragmentCourseTestsBinding.inflate(inflater, container, false)) {
        binding = this
        // A missing root id becomes the empty string.
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID") ?: ""
        // Without an explicit current node, the root node itself is the one shown.
        currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
        // A blank user id is treated the same as an absent one and stays null.
        testUserId = arguments?.getString("TEST_USER_ID")?.takeIf { it.isNotBlank() }
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }

        testsList.layoutManager = LinearLayoutManager(inflater.context)

        root
    }

    /**
     * Depth-first search that returns this node on an id match, otherwise the first match among
     * its subnodes, or null. Because of mapNotNull, every branch is searched even after a match is
     * found.
     */
    private fun findNodeById(rootNode: TestNode2, id: String): TestNode2? {
        if (rootNode.id == id) return rootNode
        return rootNode.subnodesDeep?.mapNotNull { findNodeById(it, id) }?.firstOrNull()
    }

    // Sum of the picked points of this node and of all nodes below it.
    private fun TestNode2?.sumPoints(pointPicker: (TestNode2?) -> Float): Float {
        // A null node still contributes pointPicker(null), which is 0 with the pickers used below.
        // For example, a node without task details whose two leaves have pointsMax 5 and 3 sums to
        // 0 + 5 + 3 = 8.
        return pointPicker(this) + (this?.subnodesDeep ?: listOf())
                .map { it.sumPoints(pointPicker) }
                .sum()
    }

    override fun renderModel(model: TestTreeModel) = with(binding) {
        val tree = model.tree
        val selectedNode = findNodeById(tree, currentTestNodeId)
        // If currentTestNodeId is not in the tree, selectedNode is null and both sums come out as
        // 0.
        val pointsMin = selectedNode.sumPoints { it?.taskNodeDetails?.pointsMin ?: 0f }
        val pointsMax = selectedNode.sumPoints { it?.taskNodeDetails?.pointsMax ?: 0f }
        val header = TestNodeInfo(
            nodeId = selectedNode?.id,
            title = when (selectedNode?.type) {
                // Root nodes are titled by their course name, and all other nodes by their own
                // name.
                TestNodeType.ROOT -> textOrDefault(selectedNode.courseEdition?.courseName)
                else -> textOrDefault(selectedNode?.name)
            },
            courseId = selectedNode?.courseEdition?.courseId,
            term = selectedNode?.courseEdition?.termId,
            elements = when (selectedNode?.type) {
                // Exactly one of the two point lines gets "" as its second value and the other
                // gets null. For example, min 0 and max 10 pair the max-only line with "". Min 2
                // and max 10 pair the min–max line with "". A blank name or description becomes a
                // null first value.
                TestNodeType.ROOT -> listOf(
                    textOrDefault(selectedNode.name).takeUnless { it.isBlank() } to "",
                    textOrDefault(selectedNode.description).takeUnless { it.isBlank() } to "",
                    requireContext().getString(
                        R.string.fragment_tests_pts_max_limit,
                        pointsMax.toString()
                    ) to "".takeIf { pointsMin == 0f },
                    requireContext().getString(
                        R.string.fragment_tests_pts_min_max_limit,
                        pointsMin.toString(),
                        pointsMax.toString()
                    ) to "".takeIf { pointsMin != 0f }
                )

                else -> listOf(
                    requireContext().getString(
                        R.string.fragment_tests_pts_max_limit,
                        pointsMax.toString()
                    ) to "".takeIf { pointsMin == 0f },
                    requireContext().getString(
                        R.string.fragment_tests_pts_min_max_limit,
                        pointsMin.toString(),
                        pointsMax.toString()
                    ) to "".takeIf { pointsMin != 0f }
                )
            },
            maxPoints = pointsMax,
            minPoints = pointsMin,
            isVisible = selectedNode?.isVisibleForStudents ?: false
        )

        // The header always comes first, so the list has one entry even when there are no
        // subnodes.
        val displayItems: List<TestListItem> = listOf(header) + (selectedNode?.subnodesDeep ?: listOf())
                .map {
                    // Every row carries the tree's root id rather than its own parent's id.
                    TestNodeItem(
                        nodeId = it.id,
                        rootNodeId = testRootNodeId,
                        title = textOrDefault(it.name),
                        isVisible = it.isVisibleForStudents ?: false,
                        type = it.type!!
                    )
                }

        // A fresh adapter is built on each render. Visibility changes are routed through the view
        // model.
        testsList.adapter = TestNodeItemAdapter(
            values = displayItems.toTypedArray(),
            context = requireContext(),
            nodeType = selectedNode?.type,
            contextLabel = testUserId,
            visibilityListener = TestNodesRefreshFunction(viewModel)
        )
    }
}
