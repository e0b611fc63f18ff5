/*
 * Holds one unit row of a search list. The id, name and postal address can be reassigned after
 * creation, but the avatar URL and header cannot.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

data class UnitItem(
    var id: String,
    var name: String,
    var postalAddress: String,
    val avatarUrl: String,
    override val header: Any? = null
) : GenericListItem
