/*
 * Shows one node of a course's test tree as a list. The view model supplies the whole tree.
 * renderModel finds the node named by the arguments and turns it and its children into adapter
 * items, adding a header row for folders and the root. When the arguments name a target node
 * deeper in the tree, each render either scrolls to it or opens a new fragment one folder closer,
 * passing the target on. createMainView reads the argument keys, so it must run before the first
 * render.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.buildGradeNode
import app.calendar.localizedOrDefault
import app.calendar.localizedOrNull
import app.calendar.sumFirstValues
import app.calendar.sumSecondValues
import app.university.binding.FragmentCourseTestsBinding
import tests.model.TestTreeModel
import app.tests.adapters.TestFolder
import app.tests.adapters.TestFolderInfo
import app.tests.adapters.TestsAdapter
import app.ui.commitFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.base.UsosFragment

class CourseTestsFragment() : UsosFragment<TestTreeModel, TestTreeViewModel>(TestTreeViewModel::class) {
    override val navItemId: Int
        get() = R.id.nav_none
    override val toolbarTitleRes: Int
        get() = R.string.fragment_test_title

    private lateinit var testRootNodeId: String
    private lateinit var currentTestNodeId: String
    private var openNodeFromArgs = false

    private lateinit var binding: FragmentCourseTestsBinding

    /**
     * On a match this returns the node itself. Otherwise, for folders and the root only, it
     * returns the direct child whose subtree holds the id, not the deeper match. Searching for
     * grandchild G under child C of folder F gives C. This is what lets renderModel step down one
     * folder per fragment.
     */
    fun findSubnodeById(rootNode: TestNode2, findNodeId: String): TestNode2? {
        if(rootNode.id == findNodeId)
            return rootNode
        if(rootNode.type == TestNodeType.FOLDER || rootNode.type == TestNodeType.ROOT) {
            return rootNode.subnodesDeep?.firstOrNull { subnode ->
                findSubnodeById(
                    subnode,
                    findNodeId
                ) != null
            }
        }
        return null
    }

    /**
     * Searches depth-first through every node type and returns the first match in pre-order. All
     * children are searched before the first hit is taken.
     */
    fun findFirstNodeById(rootNode: TestNode2, id: String): TestNode2? {
        if(rootNode.id == id)
            return rootNode
        return rootNode.subnodesDeep?.mapNotNull { findFirstNodeById(it, id) }?.firstOrNull()
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCourseTestsBinding.inflate(inflater, container, false)
        arguments?.getString("TEST_NODE_TITLE")?.let { setToolbarTitle(it) }
        // The root id is required, so a missing argument throws here.
        testRootNodeId = arguments?.getString("TEST_ROOT_NODE_ID")!!
        currentTestNodeId = arguments?.getString("TEST_NODE_CURRENT") ?: testRootNodeId
        binding.testsList.layoutManager = LinearLayoutManager(inflater.context)
        // True only for a fragment opened with a target but without a current node, which is the
        // first fragment in a chain. Child fragments get TEST_NODE_CURRENT and so start false.
        openNodeFromArgs = arguments?.let { arg -> !arg.containsKey("TEST_NODE_CURRENT") && arg.containsKey("TEST_OPEN_NODE_ID") } ?: false
        return binding.root
    }


    override fun renderModel(model: TestTreeModel) {
        val testsNodes = model.testsNodes
        val node = findFirstNodeById(testsNodes, currentTestNodeId)
        val context = requireContext()

        // A current id that is not in the tree gives an empty list rather than an error.
        val nodesAdapterList = when(node?.type) {
            TestNodeType.FOLDER -> {
                val nodesToAdapterItems = node.subnodesDeep?.mapNotNull { buildGradeNode(it, node.id) } ?: listOf()
                val withAdditionalInfo = buildGradeNode(node, node.id) as? TestFolder
                val title = localizedOrDefault(node.name, context.getString(R.string.fragment_test_folder_title))

                // The result row gets a value only when the folder is visible to students.
                val res = withAdditionalInfo?.result?.let { context.getString(R.string.fragment_tests_result_pts, "$it") }
                    ?.takeIf { node.isVisibleForStudents ?: false }
                val min = withAdditionalInfo?.minPoints ?: 0f
                val max = withAdditionalInfo?.maxPoints ?: 0f

                // Exactly one limit row gets a non-null value. With min 0 and max 10 only the
                // max-limit row does; with min 2 and max 10 only the min–max row does.
                val details = listOf(
                    context.getString(R.string.fragment_tests_result) to res,
                    context.getString(R.string.fragment_tests_pts_max_limit, "$max") to
                            if (min == 0f) "" else null,
                    context.getString(R.string.fragment_tests_pts_min_max_limit, "$min", "$max") to
                            if (min != 0f) "" else null,
                )


                val folderItem = TestFolderInfo(
                    node.id,
                    title,
                    null,
                    null,
                    details,
                    minPoints = nodesToAdapterItems.sumFirstValues(),
                    maxPoints = nodesToAdapterItems.sumSecondValues(),
                    visible = node.isVisibleForStudents ?: false
                )

                listOf(folderItem) + nodesToAdapterItems
            }
            TestNodeType.ROOT -> {
                val nodesToAdapterItems = node.subnodesDeep?.mapNotNull { buildGradeNode(it, node.id) } ?: listOf()
                val courseName = localizedOrNull(node.courseEdition?.courseName)
                val courseId = node.courseEdition?.courseId
                val termId = node.courseEdition?.termId
                // Name and description become null when blank, so the header below is left out
                // when both are empty.
                val details = listOf(
                    "" to localizedOrNull(node.name)?.takeIf { it.isNotBlank() },
                    "" to localizedOrNull(node.description)?.takeIf { it.isNotBlank() },
                )

                val folderItem = TestFolderInfo(
                    node.id,
                    courseName.orEmpty(),
                    courseId,
                    termId,
                    details,
                    minPoints = nodesToAdapterItems.sumFirstValues(),
                    maxPoints = nodesToAdapterItems.sumSecondValues(),
                    visible = node.isVisibleForStudents ?: false
                )

                val folderInfo = if(folderItem.elements.any { it.second != null }) listOf(folderItem) else listOf()
                folderInfo + nodesToAdapterItems
            }
            null -> null
            else -> listOfNotNull(buildGradeNode(node, node.id))
        }?: listOf()

        // A new adapter is set on every render, replacing the previous list.
        binding.testsList.adapter = TestsAdapter(nodesAdapterList.toTypedArray(), context)

        // A requested folder opens in a new fragment, any other requested node is scrolled to
        arguments?.getString("TEST_OPEN_NODE_ID")?.let {
            // A target equal to the current node needs no action.
            if(node != null && it != node.id) {
                val subnode = findSubnodeById(node, it)
                if(subnode?.type == TestNodeType.FOLDER || subnode?.type == TestNodeType.ROOT) {
                    val fragment = CourseTestsFragment()
                    // The clone is taken before the key is removed below. The new fragment
                    // therefore still carries the target id and the root id, plus the folder it
                    // should show as current.
                    fragment.arguments = (arguments?.clone() ?: Bundle()) as Bundle
                    fragment.arguments?.putString("TEST_NODE_CURRENT", subnode.id)
                    commitFragment(fragment, parentFragmentManager, true)
                } else {
                    if(subnode != null) {
                        // The search runs over the full list, so a folder's header row at index 0
                        // is counted in the position.
                        val index = nodesAdapterList.indexOfFirst { subnode.id == it.nodeId }
                        if (index >= 0) {
                            binding.testsList.smoothScrollToPosition(index)
                        }
                    }
                }

                // Clearing the target stops later renders from opening or scrolling again, and it
                // turns isForceRefresh off.
                arguments?.remove("TEST_OPEN_NODE_ID")
                openNodeFromArgs = false
            }
        }
    }

    /**
     * Reports true while this fragment still has a target to open from its own arguments.
     */
    override val isForceRefresh: Boolean get() {
        return openNodeFromArgs
    }
}
