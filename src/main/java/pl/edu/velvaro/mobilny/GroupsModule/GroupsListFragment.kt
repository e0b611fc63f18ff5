/*
 * Shows the user's groups as a list split into sections, one section per term. buildItems turns
 * the model's term-to-groups map into flat rows, and each row carries its term as its section
 * header. onListItemClick opens a group's detail screen using the arguments bundle the row was
 * built with. The bundle keys written in buildItems must match the ones read back on click, or
 * navigation silently stops. The four resource overrides supply the empty message, search hint,
 * title and navigation item.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.groups.participant.GroupInfoComparator
import app.groups.participant.model.GroupsListModel
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.ui.addFragment
import app.calendar.localizedText
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupListViewModel
import pl.edu.velvaro.mobilny.base.UsosListFragment

class GroupsListFragment : UsosListFragment<GroupsListModel, GroupListViewModel>(
    GroupListViewModel::class
) {
    override val emptyMessageRes: Int get() {
        return R.string.fragment_dashboard_groups_empty
    }

    override val searchHintRes: Int get() {
        return R.string.fragment_groups_search_hint
    }

    override val toolbarTitleRes: Int get() {
        return R.string.fragment_groups_list_title
    }

    override val navItemId: Int get() {
        return R.id.nav_groups
    }

    /**
     * Navigates only when both IDs are present and non-empty; otherwise the click does nothing.
     * The group number arrives under GROUP_ID but is passed to GroupFragment under GROUP_NUMBER.
     */
    override suspend fun onListItemClick(arguments: Bundle) {
        val courseUnitId = arguments.getString("COURSE_UNIT_ID")
        val groupNumber = arguments.getString("GROUP_ID")

        if (courseUnitId.isNullOrEmpty() || groupNumber.isNullOrEmpty())
            return

        val fragment = GroupFragment()
        fragment.arguments = bundleOf(
            "COURSE_UNIT_ID" to courseUnitId,
            "GROUP_NUMBER" to groupNumber
        )
        addFragment(fragment, parentFragmentManager)
    }

    override fun buildItems(model: GroupsListModel): List<GenericListItemContent> {
        val map = model.groups
        // Terms are sorted with GroupInfoComparator and then reversed, so sections appear in the
        // opposite of that comparator's order. A null map yields an empty list.
        val flatted = map?.keys?.sortedWith(GroupInfoComparator())?.reversed()?.map { key ->
            val section = GenericListItemSection(key.name.localizedText())
            (map?.get(key) ?: emptyList()).map {
                // The subtitle joins class type, formatted group number and course ID with ", ",
                // and listOfNotNull drops any null part. The keywords hold the term ID and course
                // ID.
                GenericListItemContent(
                    it.courseName.localizedText(),
                    TextUtils.join(
                        ", ",
                        listOfNotNull(
                            it.classType.localizedText(),
                            requireContext().getString(
                                R.string.fragment_groups_list_group_text,
                                it.groupNumber
                            ),
                            it.courseId
                        )
                    ),
                    keywords = listOfNotNull(key.id, it.courseId),
                    arguments = bundleOf(
                        "GROUP_ID" to it.groupNumber,
                        "COURSE_UNIT_ID" to it.courseUnitId
                    ),
                    header = section
                )

            }
        }?.flatten()
        return flatted ?: emptyList()
    }
}
