/*
 * List item for a statistics row whose opened flag remembers expansion; value returns header.
 */
package app.grades2

import app.base.adapters.GenericListItem

data class ListItemInfo(val title: String = "", val courseId: String, val termId: String, val elements: List<Pair<String, String?>> = emptyList(), var opened: Boolean = false, override val header: Any? = null) : GenericListItem {
    override val value: Any? get() = header
}
