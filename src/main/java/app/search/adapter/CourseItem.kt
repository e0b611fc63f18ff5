/*
 * Holds one course row of a search list: its id, name and term, with a header that defaults to
 * null.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

data class CourseItem(
        val id: String,
        val name: String,
        val termId: String,
        override val header: Any? = null
) : GenericListItem
