/*
 * Shows a mixed list of search results in a RecyclerView by turning each item's runtime type into
 * an integer view code, building a matching custom view for that code, and then filling that view
 * with the item's data and click handlers. getItemViewType picks the code, onCreateViewHolder
 * turns the code into a holder whose view spans the parent's width, and onBindViewHolder casts the
 * item at the same position back to the type that holder expects. The three methods must agree on
 * the codes, and any type or code one of them does not know throws an Exception. Every click
 * handler except the category link passes the FragmentManager given at construction to an opener
 * or action class.
 */
package app.search.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemSpace
import app.base.adapters.GenericListNoItems
import app.base.view.NoElementsView
import app.base.view.SpaceView
import app.calendar.setOnClickWithContext
import app.search.results.ActionInvoker
import app.search.results.CategoryView
import app.search.results.CourseGroupOpener
import app.search.results.CourseItemView
import app.search.results.CourseOpener
import app.search.results.EmployeeCardView
import app.search.results.EmployeeOpener
import app.search.results.LecturerCardView
import app.search.results.UnitItemView
import app.search.results.UnitOpenAction
import app.search.results.UnitOpener
import app.search.results.UserOpener
import app.search.results.UserOpenAction
import app.ui.setSelectableBackground
import com.squareup.picasso.Picasso

/**
 * Every lookup reads values by index, so position n always shows values[n]; scope is used only as
 * an argument to the openers and actions.
 */
class SearchAdapter(private val values: List<GenericListItem>,
                    private val scope: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each holder keeps its view as a typed binding so onBindViewHolder can reach child views
     * without casting; ProgressHolder keeps none because nothing is bound to it.
     */
    class NoItemsHolder(item: NoElementsView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }
    internal class MoreInfoHolder(item: CategoryView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }
    class ProgressHolder(item: ProgressBar) : RecyclerView.ViewHolder(item)
    internal class CourseHolder(item: CourseItemView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }
    class StudentHolder(item: LecturerCardView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }
    internal class EmployeeHolder(item: EmployeeCardView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }
    class UnitHolder(item: UnitItemView) : RecyclerView.ViewHolder(item) {
        val binding = item
    }

    /**
     * Maps an item to the code onCreateViewHolder expects; for example, a list of a MoreInfoItem
     * then a UnitItem yields 1 then 6, and an item of any unlisted type makes this throw.
     */
    override fun getItemViewType(position: Int): Int {
        val item = values[position]

        return when (item) {
            is GenericListNoItems -> 0      // NoElementsView
            is MoreInfoItem -> 1            // CategoryView
            is PersonItem -> 2              // LecturerCardView
            is EmployeeItem -> 3            // EmployeeCardView
            is CourseItem -> 4              // CourseItemView

            is UnitItem -> 6                // UnitItemView

            is PlaceholderItem -> 5         // ProgressBar
            is GenericListItemSpace -> 7    // SpaceView
            else -> throw Exception("Invalid get item type")
        }
    }

    override fun getItemCount() = values.size

    /**
     * Dispatches on the holder's class rather than the item's, then casts the item at the same
     * position; the cast holds only because getItemViewType and onCreateViewHolder paired that
     * position with this holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = values[position]
        when (holder) {
            is NoItemsHolder -> {
                val binding = holder.binding
                item as GenericListNoItems
                binding.setTerm(item.text)
            }
            is MoreInfoHolder -> {
                val binding = holder.binding
                item as MoreInfoItem

                binding.textViewCategory.text = item.text

                // Only the "more" text is clickable here, and ActionInvoker receives this adapter
                // along with the item.
                binding.textViewMoreText.setOnClickWithContext { v -> ActionInvoker(this, v, item).invokeAction() }
            }
            is StudentHolder -> {
                val binding = holder.binding
                item as PersonItem

                binding.nameView.text = item.name
                binding.titleView.text = item.title

                binding.mailButton.setOnClickWithContext { v ->
                    CourseGroupOpener(this, v, binding, scope, item).openGroup() }

                // Holders are recycled, so initials are shown and the photo hidden on every bind;
                // otherwise a photo left from an earlier item could appear on this row.
                binding.avatarText.visibility = View.VISIBLE
                binding.avatarText.text = item.avatarInitials
                binding.avatarImage.visibility = View.INVISIBLE
                binding.avatarBackground.setColor(item.avatarColor)

                // The photo is loaded only for a non-blank URL that does not contain "blank-"; an
                // empty URL or one with that marker keeps just the initials on the coloured
                // background.
                if (item.image.isNotBlank() && !item.image.contains("blank-")) {
                    Picasso.get()
                        .load(item.image)
                        .into(binding.avatarImage, null)

                    // Visibility is set right after the request starts, not when Picasso finishes
                    // loading, and no callback is passed to report success or failure.
                    binding.avatarImage.visibility = View.VISIBLE
                }

                binding.setOnClickWithContext { v -> UserOpenAction(item, scope).invoke(this, v) }
                binding.setSelectableBackground(binding.context, true)
            }

            is EmployeeHolder -> {
                val binding = holder.binding
                item as EmployeeItem

                binding.textViewUserName.text = item.name
                binding.textViewUserTitle.text = item.title
                // GONE rather than INVISIBLE, so a hidden title takes up no space in the card.
                binding.textViewUserTitle.visibility = if (item.isTitleVisible) View.VISIBLE else View.GONE

                // Same reset-then-load rule as the student card, so a recycled view never keeps
                // the previous employee's photo.
                binding.circleImageViewUser.visibility = View.INVISIBLE
                binding.avatarBackground.setColor(item.avatarColor)
                binding.textViewAvatar.text = item.avatarInitials

                if (item.image.isNotBlank() && !item.image.contains("blank-")) {
                    Picasso.get()
                        .load(item.image)
                        .into(binding.circleImageViewUser, null)

                    binding.circleImageViewUser.visibility = View.VISIBLE
                }

                // Unit and position are shown or hidden together by hasEmployment; their text is
                // still set while hidden.
                binding.textViewPrimary.visibility = if (item.hasEmployment) View.VISIBLE else View.GONE
                binding.textViewPrimary.text = item.unit
                binding.textViewSecondary.visibility = if (item.hasEmployment) View.VISIBLE else View.GONE
                binding.textViewSecondary.text = item.position

                // The card has three separate targets: the main layout opens the user, the mail
                // button opens the employee, and the unit line opens the unit.
                binding.layoutEmployeeMain.setOnClickWithContext { v -> UserOpener(this, v, item, scope).openUser() }
                binding.imageButtonUserMail.setOnClickWithContext { v ->
                    EmployeeOpener(this, v, binding, scope, item).openEmployee() }
                binding.textViewPrimary.setOnClickWithContext { v -> UnitOpener(this, v, item, scope).openUnit() }

                // Both the whole card and its main layout get selectable backgrounds, matching the
                // two nested click areas.
                binding.setSelectableBackground(binding.context, true)
                binding.layoutEmployeeMain.setSelectableBackground(binding.context, true)
            }

            is CourseHolder -> {
                val binding = holder.binding
                item as CourseItem

                binding.textViewCourseName.text = item.name
                binding.textViewCourseId.text = item.id

                // The whole course row is one click target that opens the course.
                binding.setOnClickWithContext { v -> CourseOpener(this, v, item, scope).openCourse() }
                binding.setSelectableBackground(binding.context, true)
            }

            is UnitHolder -> {
                val binding = holder.binding
                item as UnitItem

                binding.textViewUnitName.text = item.name
                binding.textViewUnitAddress.text = item.postalAddress
                // A blank address is hidden with GONE so the name line does not leave an empty
                // gap.
                binding.textViewUnitAddress.visibility = if (item.postalAddress.isBlank()) View.GONE else View.VISIBLE

                binding.circleImageViewUnit.visibility = View.INVISIBLE

                // Unlike the person cards, the unit image needs only a non-blank URL, with no
                // "blank-" check.
                if (item.avatarUrl.isNotBlank()) {
                    Picasso.get()
                        .load(item.avatarUrl)
                        .into(binding.circleImageViewUnit, null)

                    binding.circleImageViewUnit.visibility = View.VISIBLE
                }

                binding.setOnClickWithContext { v -> UnitOpenAction(item, scope).invoke(this, v) }
                binding.setSelectableBackground(binding.context, true)
            }

            is ProgressHolder -> { }
            is GenericListAdapter.SpaceViewHolder -> { }
            else -> throw Exception("Invalid bind item type")
        }
    }

    /**
     * Turns the codes from getItemViewType back into holders; codes 5 and 6 map to ProgressHolder
     * and UnitHolder respectively, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            0 -> NoItemsHolder(NoElementsView(parent.context))
            1 -> MoreInfoHolder(CategoryView(parent.context))
            2 -> StudentHolder(LecturerCardView(parent.context))
            3 -> EmployeeHolder(EmployeeCardView(parent.context))
            4 -> CourseHolder(CourseItemView(parent.context))
            6 -> UnitHolder(UnitItemView(parent.context))
            5 -> ProgressHolder(ProgressBar(parent.context))
            7 -> GenericListAdapter.SpaceViewHolder(SpaceView(parent.context))
            else -> throw Exception("Invalid create item type")
        }

        // These views are built in code rather than inflated, so each one is given full width and
        // wrap-content height here before being returned.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(
            MATCH_PARENT, WRAP_CONTENT)

        return holder
    }
}
