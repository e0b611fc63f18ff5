/*
 * Loads the user's groups with getUserGroups and regroups them by term into a TreeMap ordered by
 * GroupsListModel.ReverseOrderComparator. That map becomes the GroupsListModel the groups list is
 * built from. Each raw term becomes a GroupInfo key, and each raw group becomes a GroupModel. A
 * missing group number or course ID is replaced with an empty string.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import app.groups.participant.model.GroupModel
import app.groups.participant.model.GroupsListModel
import app.usos.models.GroupInfo
import app.usos.models.LocalizedName
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUserGroups
import helpers.AnimationHelper
import java.util.TreeMap

class GroupListViewModel(arguments: Bundle) : UsosViewModel<GroupsListModel>(arguments) {
    /**
     * Always true, since groupByTerm is a constant.
     */
    override fun isCacheable(): Boolean {
        return groupByTerm
    }
    private val groupByTerm: Boolean = true
    override suspend fun fetchModel(): GroupsListModel {
        val data = getUserGroups()
        val groups = TreeMap<GroupInfo, List<GroupModel>>(GroupsListModel.ReverseOrderComparator())
        // If either groups or terms is missing, the model is returned with an empty map.
        if (data.groups != null && data.terms != null) {
            // Terms that are null are skipped
            val terms = (data.terms ?: emptyList()).mapNotNull { term ->
                term?.let {
                    // A term without an order key gets 0.
                    GroupInfo(
                        it.id,
                        it.name?.let { name -> LocalizedName(name.pl, name.en) },
                        it.orderKey?.toLong() ?: 0L
                    )
                }
            }
            for (term in terms) {
                val list = (data.groups?.get(term.id) ?: emptyList()).map { group ->
                    val courseName = group.courseName
                    val classType = group.classType
                    GroupModel(
                        LocalizedName(courseName?.pl, courseName?.en),
                        group.courseUnitId,
                        LocalizedName(classType?.pl, classType?.en),
                        group.groupNumber ?: "",
                        group.termId,
                        group.courseId ?: "",
                        group.classTypeId,
                        lastUpdateTimestampMs = AnimationHelper.currentTimeMillis(),
                    )
                }
                // Terms the comparator treats as equal share one entry, so a later term's list
                // replaces the earlier one.
                groups[term] = list
            }

        }
        return GroupsListModel(
            groups = groups,
            lastUpdateTimestampMs = AnimationHelper.currentTimeMillis(),
        )


    }
}
