/*
 * Turns the fetched tests model into list items grouped by term, and opens a test's details when
 * one is tapped. buildItems walks the terms, sorts each term's tests and builds one item per test.
 * Each item gets a title from the course name, a description from the groups it is limited to plus
 * the course id, search keywords, and the test's node id. onListItemClick reads that node id back
 * from the item's bundle and shows a CourseTestsFragment for it. The "NODE_ID" key written in
 * buildItems must match the key read in onListItemClick.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import tests.model.TestsListModel
import app.ui.commitFragment
import app.calendar.textOrEmpty
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.groups.ClassGroup
import pl.edu.velvaro.mobilny.base.UsosListFragment

class TestsListFragment : UsosListFragment<TestsListModel, TestsListViewModel>(TestsListViewModel::class) {
    override val navItemId = R.id.nav_tests
    override val toolbarTitleRes = R.string.fragment_tests_list_title

    override val emptyMessageRes = R.string.fragment_tests_list_no_tests
    override val searchHintRes = R.string.fragment_tests_search_hint

    override fun buildItems(model: TestsListModel): List<app.base.adapters.GenericListItem> {
        val result = mutableListOf<app.base.adapters.GenericListItem>()

        val userTests = model.tests
        // Terms are shown highest order key first: sorted ascending by order key, then reversed; a
        // missing term map gives an empty list.
        val terms = userTests.terms?.values?.sortedBy(Term::orderKey)?.reversed().orEmpty()

        for (term in terms) {
            val section = GenericListItemSection(term.name.textOrEmpty())
            // Within a term, tests order by their order, then course id, then name; a term with no
            // tests yields an empty list.
            val tests: List<app.base.adapters.GenericListItem> = userTests.tests?.get(term.id)?.values?.sortedWith(
                    compareBy(TestNode::order)
                            .thenBy { it.courseEdition?.courseId }
                            .thenBy { it.name.textOrEmpty() }
            )?.map { node ->
                val groupsMode = node.limitedToGroups
                // Only an explicit LIMITED mode lists groups. A null mode, or any other mode,
                // falls through to the all-participants text.
                val testGroups: String? = if (groupsMode?.isLimited == TestLimitedGroupsMode.LIMITED) {
                    // Null group numbers are dropped, duplicates are removed and the rest are
                    // sorted. For example, groups 3, 1, 3 become "1, 3" with a quantity of 2.
                    val limitedGroups = groupsMode?.limitedToGroups
                            ?.mapNotNull(ClassGroup::groupNumber)?.distinct()?.sorted().orEmpty()
                    val groupNamesStr = TextUtils.join(", ", limitedGroups)

                    // A test marked LIMITED that has no usable group numbers still gets its own
                    // message instead of an empty list.
                    if (limitedGroups.isEmpty()) {
                        requireContext().getString(R.string.fragment_tests_list_limited_groups_no_groups)
                    } else {
                        // The count is passed twice: once to choose the plural form and once as a
                        // format argument ahead of the joined names. The safe call can yield null,
                        // which the description join below drops.
                        requireContext().resources?.getQuantityString(R.plurals.fragment_tests_list_limited_groups,
                                limitedGroups.size, limitedGroups.size, groupNamesStr)
                    }
                } else {
                    requireContext().getString(R.string.fragment_tests_list_all_participants)
                }

                // The groups text and course id are joined with ", " and null parts are skipped,
                // so a test without a course edition shows only its groups text.
                val groupsDescription = TextUtils.join(", ",
                        arrayOf(testGroups, node.courseEdition?.courseId).filterNotNull())
                GenericListItemContent(
                        title = node.courseEdition?.courseName.textOrEmpty(),
                        description = groupsDescription.orEmpty(),
                        keywords = listOfNotNull(node.name.textOrEmpty(), node.courseEdition?.courseId, node.courseEdition?.courseName.textOrEmpty()),
                        arguments = bundleOf("NODE_ID" to node.nodeId),
                        header = section
                )
            }.orEmpty()

            // Sections exist only as the header of their items, so a term with no tests adds
            // nothing and leaves no empty header.
            if (tests.isNotEmpty()) {
                result.addAll(tests)
            }
        }
        return result
    }

    override suspend fun onListItemClick(arguments: Bundle) {
        val nodeId = arguments.getString("NODE_ID")
        // An item without a node id, or with an empty one, is ignored silently.
        if (nodeId.isNullOrEmpty()) {
            return
        }

        val courseTestsFragment = CourseTestsFragment().apply {
            // The child fragment expects the id under a different key, "TEST_ROOT_NODE_ID".
            this.arguments = bundleOf(
                    "TEST_ROOT_NODE_ID" to nodeId
            )
        }
        commitFragment(courseTestsFragment, activity?.supportFragmentManager, true)
    }
}
