/*
 * Holds one employee row of a search list. It is a data class, so two rows with equal fields are
 * equal. Besides the person's details, it carries the avatar's image, initials and colour, and a
 * flag for showing the title; header defaults to null.
 */
package app.search.adapter

import app.base.adapters.GenericListItem

data class EmployeeItem(
        val id: String,
        val name: String,
        val title: String,
        val email: String,
        val unit: String,
        val unitId: String,
        val position: String,
        val hasEmployment: Boolean,
        val hasMultipleEmployments: Boolean,
        val image: String,
        val avatarInitials: String,
        val avatarColor: Int,
        val isTitleVisible: Boolean,
        override val header: Any? = null
) : GenericListItem
