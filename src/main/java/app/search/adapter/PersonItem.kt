/*
 * List item holding a person's identity, contact text, avatar initials, image and colour, plus an
 * optional header.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

class PersonItem(
    val id: String,
    val name: String,
    val email: String,
    val title: String,
    val avatarInitials: String,
    val image: String,
    val avatarColor: Int,
    override val header: Any? = null
) : GenericListItem
