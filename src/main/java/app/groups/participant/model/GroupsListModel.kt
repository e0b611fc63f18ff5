/*
 * Holds GroupModel lists per GroupInfo, stamped with an update time.
 */
package app.groups.participant.model

import app.usos.models.GroupInfo
import app.viewmodel.Timestamped
import java.io.Serializable

data class GroupsListModel(
        val groups: Map<GroupInfo, List<GroupModel>>? = null,
        override var lastUpdateTimestampMs: Long = 0L
) : Timestamped {

    class ReverseOrderComparator : Comparator<GroupInfo>, Serializable {
        /**
         * Sorts descending by orderKey: for keys 5 and 3, -(5-3) gives -2, so 5 comes first.
         */
        override fun compare(t1: GroupInfo, t2: GroupInfo): Int = (-(t1.orderKey - t2.orderKey)).toInt()
    }

    companion object
}
