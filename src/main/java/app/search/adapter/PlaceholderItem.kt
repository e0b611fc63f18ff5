/*
 * List item with no content beyond an optional header.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

class PlaceholderItem(override val header: Any? = null) : GenericListItem
