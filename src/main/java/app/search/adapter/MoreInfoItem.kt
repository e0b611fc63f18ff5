/*
 * List item that pairs text with a no-argument callback and an optional header.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

data class MoreInfoItem(val text: String, val more: () -> Unit, override val header: Any? = null) : GenericListItem
