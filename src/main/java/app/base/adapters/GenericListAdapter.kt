/*
 * Shows a fixed array of list items in a RecyclerView and groups rows under sticky headers built
 * from their section. getItemViewType maps an item's class to a number from 0 to 4.
 * onCreateViewHolder turns that number into a view and holder, and onBindViewHolder casts the item
 * at the same position back to its class to fill the view. Sticky headers reuse the section row
 * view, and their ids and titles come from each item's value, which for these items is its header.
 * Content and one-line rows pass their arguments bundle to the callback when clicked.
 */
package app.base.adapters

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.view.NoElementsView
import app.base.view.SpaceView
import app.base.view.TermItemView
import app.base.view.TestItemView
import app.base.view.TextItemView
import app.calendar.setOnClickWithContext
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * values is read by position and not copied or resized here, so item count and order stay as
 * given; a null callback means clicks invoke nothing.
 */
open class GenericListAdapter(
    val values: Array<GenericListItem>,
    val callback: (suspend (Bundle)->Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /** The list's items, as the subclasses read them. */
    val items: Array<GenericListItem> get() = values

    class NoItemsViewHolder(val view: NoElementsView) : RecyclerView.ViewHolder(view)

    class SectionViewHolder(item: View) : RecyclerView.ViewHolder(item)

    class ContentViewHolder(val view: TestItemView) : RecyclerView.ViewHolder(view)

    class OnelineViewHolder(val view: TextItemView) : RecyclerView.ViewHolder(view)

    class SpaceViewHolder(item: SpaceView) : RecyclerView.ViewHolder(item)

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        /**
         * Header views are built as section rows (type 1), so this cast always holds.
         */
        return onCreateViewHolder(parent, 1) as SectionViewHolder
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionHolder = holder as SectionViewHolder
        // The header shows the row's value, not the row itself, so a section row is titled by its
        // own header, if it has one.
        val value = values[position].value

        if(value is GenericListItemSection) {
            val termView = sectionHolder.itemView as? TermItemView
            termView?.setTerm(value.sectionTitle)
        }
    }

    /**
     * Rows whose header is a section share one id from that section's hashCode, read unsigned,
     * since a negative id means no header; rows with any other header get -1.
     */
    override fun getHeaderId(position: Int): Long {
        val value = values[position].value
        if(value is GenericListItemSection) {
            // Example: a hashCode of -2 becomes 4294967294. Equal sections, with the same title
            // and header, hash alike and so share one header.
            return value.hashCode().toLong() and 0xFFFFFFFFL
        }
        return -1
    }

    override fun getItemCount(): Int{
        return values.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any other GenericListItem implementation throws here, so a new item class needs a number
        // here and branches in onCreateViewHolder and onBindViewHolder.
        return when(values[position]){
            is GenericListNoItems -> 0
            is GenericListItemSection -> 1
            is GenericListItemContent -> 2
            is GenericListItemOnelineContent -> 3
            is GenericListItemSpace -> 4
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds because the holder was created for this position's view type.
        if(holder is GenericListAdapter.NoItemsViewHolder){
            val noItems = values[position] as GenericListNoItems
            holder.view.setTerm(noItems.text)
        } else if(holder is GenericListAdapter.SectionViewHolder){
            val section = values[position] as GenericListItemSection
            val termView = holder.itemView as? TermItemView
            termView?.setTerm(section.sectionTitle)
        }else if(holder is GenericListAdapter.ContentViewHolder){
            val item = values[position] as GenericListItemContent

            // Only the first row of a run sharing a header gets the section title as
            // contentDescription: headers A, A, B give A, null, B. Headers are compared with
            // equals.
            val showDescriptionHeader =
                position == 0 || item.header != values[position - 1].value
            val headerSection = item.header as? GenericListItemSection
            val descriptionText: String? = headerSection?.sectionTitle
                ?.takeIf { showDescriptionHeader }

            holder.view.courseName.text = item.title
            holder.view.description.text = item.description
            holder.view.setSecondaryDescription(item.description2)
            // Each bind replaces the click handler, so a recycled view reports this row's
            // arguments.
            holder.view.setOnClickWithContext {
                callback?.invoke(item.arguments)
            }
            // Null is assigned as well, which clears a description left over from the row this
            // view showed before.
            holder.view.contentDescription = descriptionText
        }else if(holder is GenericListAdapter.OnelineViewHolder){
            val item = values[position] as GenericListItemOnelineContent

            // Same first-of-run rule as content rows.
            val showDescriptionHeader =
                position == 0 || item.header != values[position - 1].value
            val headerSection = item.header as? GenericListItemSection
            val descriptionText: String? = headerSection?.sectionTitle
                ?.takeIf { showDescriptionHeader }

            holder.view.content.text = item.title
            holder.view.setOnClickWithContext {
                callback?.invoke(item.arguments)
            }
            holder.view.contentDescription = descriptionText
        }else if(holder is GenericListAdapter.SpaceViewHolder){
            // Do nothing
        }else{
            throw Exception("Invalid bind item type")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each row fills the parent's width and wraps its height.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return when(viewType){
            0 -> {
                val noItemsView = NoElementsView(parent.context)
                noItemsView.layoutParams = layoutParams
                NoItemsViewHolder(noItemsView)
            }
            1 -> {
                val section = TermItemView(parent.context)
                section.layoutParams = layoutParams

                SectionViewHolder(section)
            }
            2 -> {
                val center = TestItemView(parent.context)
                center.layoutParams = layoutParams

                ContentViewHolder(center)
            }
            3 -> {
                val textView = TextItemView(parent.context)
                textView.layoutParams = layoutParams

                OnelineViewHolder(textView)
            }
            4 -> {
                val empty = SpaceView(parent.context)
                empty.layoutParams = layoutParams
                SpaceViewHolder(empty)
            }
            else -> throw Exception("Invalid create item type")
        }
    }
}
