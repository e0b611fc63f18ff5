/*
 * Binds list rows as text rows. Items of view type 2 become ProtocolListItemView rows showing a
 * title and up to two description lines, while every other view type is created and bound by
 * GenericListAdapter. Clicking a row passes that item's arguments bundle to the suspend callback
 * given at construction. When no callback was given, clicks do nothing.
 */
package app.grades2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.calendar.setOnClickWithContext
import app.grade.edit.ProtocolListItemView

class GradeTextAdapter(
        values: Array<GenericListItem>,
        callback: (suspend (arguments: Bundle) -> Unit)?
) : GenericListAdapter(values, callback) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextHolder -> {
                val content = items[position] as GenericListItemContent
                // The section title is only announced on the first item of each section
                val hideSection = position != 0 && content.header == values[position - 1].value
                val section = if (hideSection) null else (content.header as? GenericListItemSection)?.sectionTitle

                holder.view.apply {
                    textViewTopText.text = content.title
                    textViewMiddleText.text = content.description
                    textViewBottomText.text = content.description2

                    // Empty or whitespace-only lines are removed with GONE rather than left as
                    // blank space, and the bottom line is also hidden when null.
                    textViewMiddleText.visibility = if (content.description.isNotBlank()) View.VISIBLE else View.GONE
                    textViewBottomText.visibility = if (content.description2.isNullOrBlank()) View.GONE else View.VISIBLE

                    setOnClickWithContext {
                        callback?.invoke(content.arguments)
                    }

                    // This is null on every item after the first of its section, so only that
                    // row's accessibility description carries the section title.
                    contentDescription = section
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            2 -> TextHolder(ProtocolListItemView(parent.context).apply {
                layoutParams = params
            })
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    class TextHolder(val view: ProtocolListItemView): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
