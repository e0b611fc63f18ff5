/*
 * Shows the lecturer's tests as a searchable list, one section per term, and opens a test's node
 * view when a row is tapped. buildItems turns the cached TestsListCache from WelraNorListViewModel
 * into rows, and each row's bundle carries the test's root node id. onListItemClick reads that id
 * back and pushes TestNodesFragment onto the back stack, so the key written in buildItems and the
 * key read on click must match.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import androidx.core.os.bundleOf
import app.model.tests.TestsListCache
import app.ui.commitFragment
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.calendar.localized
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.base.UsosListFragment

class WelraNorListFragment : UsosListFragment<TestsListCache, WelraNorListViewModel>(WelraNorListViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_employee_tests_list_title
    override val emptyMessageRes = R.string.fragment_tests_list_no_tests
    override val navItemId = R.id.nav_employee_tests
    override val searchHintRes = R.string.fragment_tests_search_hint

    override fun buildItems(model: TestsListCache): List<GenericListItemContent> {
        val cache = model
        val itemList = mutableListOf<GenericListItemContent>()

        // Tests with no term fall under the null key, which never appears among the terms below,
        // so they are not shown.
        val grouped = cache.tests.groupBy { it.courseEdition?.term?.id }
        // Terms are ordered by id from highest to lowest, and this order sets the order of the
        // sections.
        val terms = cache.tests.mapNotNull { it.courseEdition?.term }.distinct().sortedByDescending { it.id }

        terms.forEach { term ->
            val section = GenericListItemSection(term.name.localized())
            val tests = grouped[term.id] ?: emptyList()
            
            // Sort by course, then by test name
            val items = tests.sortedWith(
                compareBy<CourseTest> { it.courseEdition?.course?.id }
                    .thenBy { it.courseEdition?.course?.name.localized() }
                    .thenBy { it.root?.name.localized() }
            ).map { test ->
                val isGroupLimited = test.isLimitedToGroups == true
                val groupsStr = if (isGroupLimited) {
                    // Null group numbers are dropped, and duplicates are removed before sorting,
                    // so groups 2, 1, 2 give the list "1, 2" with a count of 2 for the plural.
                    val groupNumbers = test.classGroups?.mapNotNull { it.groupNumber }?.distinct()?.sorted() ?: emptyList()
                    val groupsListStr = groupNumbers.joinToString()
                    if (groupNumbers.isEmpty()) {
                        requireContext().getString(R.string.fragment_tests_list_limited_groups_no_groups)
                    } else {
                        requireContext().resources?.getQuantityString(R.plurals.fragment_tests_list_limited_groups, groupNumbers.size, groupNumbers.size, groupsListStr)
                    }
                } else {
                    requireContext().getString(R.string.fragment_tests_list_all_participants)
                }

                val courseId = test.courseEdition?.course?.id
                // Course id and group limitation shown as description
                val rowDescription = listOfNotNull(groupsStr, courseId).joinToString()
                
                // Title is course name
                val rowTitle = test.courseEdition?.course?.name.localized()
                
                // Search keywords
                val keywords = listOfNotNull(
                    test.root?.name.localized(),
                    courseId,
                    test.courseEdition?.course?.name.localized()
                )

                // The section travels on each row as its header rather than as a separate list
                // entry.
                GenericListItemContent(
                    title = rowTitle,
                    description = rowDescription,
                    keywords = keywords,
                    arguments = bundleOf(
                        "NODE_ID" to test.root?.nodeId
                    ),
                    header = section
                )
            }

            // Only terms that produced at least one row add items, so no header is left without
            // rows.
            if (items.isNotEmpty()) {
                itemList.addAll(items)
            }
        }

        return itemList
    }

    override suspend fun onListItemClick(arguments: Bundle) {
        val nodeId = arguments.getString("NODE_ID")
        // A missing or empty node id makes the click do nothing.
        if (!nodeId.isNullOrEmpty()) {
            val fragment = TestNodesFragment().apply {
                this.arguments = bundleOf(
                    "TEST_ROOT_NODE_ID" to nodeId
                )
            }
            commitFragment(fragment, parentFragmentManager, addToBackStack = true)
        }
    }
}
