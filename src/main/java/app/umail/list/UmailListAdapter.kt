/*
 * Shows a selectable list of items as cards, keeping the chosen ones in a list shared with the
 * caller. Binding reads each item's argument bundle to build its visible description and a spoken
 * label that says whether the item is selected. A click toggles the item in that shared list,
 * rebinds the row so its colours and label change, and then hands the item's arguments to the
 * callback.
 */
package app.umail.list

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListAdapter.ContentViewHolder
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.calendar.setOnClickWithContext
import app.calendar.resolveColorAttribute
import pl.edu.pw.mobilny.R

class UmailListAdapter(val context: Context, val multiSelectMode: Boolean,
                       val hasStableIds: Boolean, val selectionChangeEnabled: Boolean,
                       items: List<GenericListItem>, val selectedItems: MutableList<GenericListItemContent>,
                       clickListener: (suspend (Bundle) -> Unit)?)
    : GenericListAdapter(items.toTypedArray(), clickListener) {

    val listItems: List<GenericListItem> = items

    override fun getItemId(position: Int): Long {
        // Without stable ids every row reports NO_ID, so RecyclerView cannot match rows by id
        // across changes.
        if (hasStableIds)
            return super.getItemId(position)
        return RecyclerView.NO_ID
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            val item = listItems[position] as GenericListItemContent

            val isCustom = item.arguments.getBoolean("UMAIL_IS_CUSTOM")
            val termId = item.arguments.getString("UMAIL_TERM_ID")
            // Falls back to the plain description when the bundle has no accessibility text.
            val accessibilityDescription = item.arguments.getString(
                    "UMAIL_ACCESSIBILITY", item.description)

            // The term id is prepended only in multi-select mode, for non-custom items with a
            // non-empty id; for example, id T1 with description Lecture shows as "T1, Lecture".
            val prependTermId = multiSelectMode && !isCustom && termId?.isNotEmpty() ?: false
            val description = if (prependTermId) {
                TextUtils.join(", ", listOf(termId, item.description))
            } else {
                item.description
            }
            val accessibilityDescriptionWithTermId = if (prependTermId) {
                TextUtils.join(", ", listOf(termId, accessibilityDescription))
            } else {
                accessibilityDescription
            }
            // The title and the spoken description are joined, for example "Math, T1, Lecture",
            // and then wrapped by the selected or unselected string.
            val accessibleLabelBase = TextUtils.join(", ", arrayOf(item.title, accessibilityDescriptionWithTermId))

            holder.view.let {
                it.courseName.text = item.title
                it.description.text = description
                it.setSecondaryDescription(null)

                it.setOnClickWithContext {
                    toggleSelection(item, position)
                }
                if (selectedItems.contains(item)) {
                    it.cardView.setCardBackgroundColor(resolveColorAttribute(context, R.attr.blueAccent))
                    it.setAllTextColors(resolveColorAttribute(context, R.attr.textColorReverse))
                    it.container.contentDescription = context.getString(R.string.fragment_umail_group_selected_access, accessibleLabelBase)
                } else {
                    it.cardView.setCardBackgroundColor(resolveColorAttribute(context, R.attr.cardBackground))
                    it.setAllTextColors(resolveColorAttribute(context, R.attr.textColor))
                    it.container.contentDescription = context.getString(R.string.fragment_umail_group_unselected_access, accessibleLabelBase)
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    suspend fun toggleSelection(item: GenericListItemContent, position: Int) {
        // When selection changes are disabled, clicks neither change the list nor reach the
        // callback.
        if (!selectionChangeEnabled) return

        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        // Rebinding this position redraws the row's colours and spoken label from the updated
        // list.
        notifyItemChanged(position)

        callback?.invoke(item.arguments)
    }
}
