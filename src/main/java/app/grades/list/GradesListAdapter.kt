/*
 * Feeds a RecyclerView with a flat array of generic list items and supplies sticky section headers
 * for it. Each position is mapped to a numeric view type, onCreateViewHolder builds the matching
 * view and holder for that type, and onBindViewHolder fills it from the item at the same position.
 * Headers reuse the section holder type, and a position's header id comes from the section found
 * on the item or on its value, so items sharing a section share one sticky header. Course cards
 * get a bounds-change transition when created, and only the first card of a section gets an
 * accessibility title.
 */
package app.grades.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.adapters.GenericListItemSpace
import app.base.adapters.GenericListNoItems
import app.base.view.NoElementsView
import app.base.view.SpaceView
import app.grades.card.CourseGradeView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Courses
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport

/**
 * Every callback reads values by index, so the array's length is the item count and its order
 * defines the positions.
 */
open class GradesListAdapter(val values: Array<GenericListItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    // Creates the holder used for section headers
    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return onCreateViewHolder(parent, 1) as SectionViewHolder
    }

    // Binds the header of the section the item at the given position belongs to
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionHolder = holder as SectionViewHolder
        // An item counts as sectioned if its value is a section or it is itself a section;
        // otherwise item is null and the holder keeps whatever text it had before.
        val item = values[position].value as? GenericListItemSection
                ?: values[position] as? GenericListItemSection
        item?.let {
            sectionHolder.item.text = it.sectionTitle
        }
    }

    override fun getItemId(position: Int): Long {
        val item = values[position].value as? GenericListItemSection
                ?: values[position] as? GenericListItemSection
        // The id is the section's hashCode widened to Long, so all items of one section share an
        // id; an item with no section yields -1.
        return item?.hashCode()?.toLong() ?: -1
    }

    // The header of a position is its section, identified like the item id above
    override fun getHeaderId(position: Int): Long = getItemId(position)

    override fun getItemCount(): Int = values.size

    override fun getItemViewType(position: Int): Int {
        val item = values[position]
        // IS_NEW is read only for content items and counts as false when missing; it chooses
        // between the two course view types.
        val isItemNew = item is GenericListItemContent && item.arguments.getBoolean("IS_NEW", false)
        // Codes are 0 for the empty-list message, 1 for a section title, 2 for a course card, 3
        // for a course card flagged new and 4 for a spacer; they must match the branches of
        // onCreateViewHolder, and any other item class throws.
        return when (item) {
            is GenericListNoItems -> 0
            is GenericListItemSpace -> 4
            is GenericListItemSection -> 1
            is GenericListItemContent -> if (isItemNew) 3 else 2
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, and each branch casts the item at the same position to the
        // type its view type was chosen from; a mismatch throws ClassCastException.
        when (holder) {
            is NoItemsViewHolder -> {
                val noItemsItem = values[position] as GenericListNoItems
                holder.item.setTerm(noItemsItem.text)
            }
            is GenericListAdapter.SpaceViewHolder -> {/*does nothing*/}
            is SectionViewHolder -> {
                val sectionItem = values[position] as GenericListItemSection
                holder.item.text = sectionItem.sectionTitle
            }
            is CourseViewHolder -> {
                val content = values[position] as GenericListItemContent
                @Suppress("UNCHECKED_CAST")
                val course = content.arguments.getSerializable("COURSE") as Courses
                val report = content.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.item.setInfoAboutCourse(course)
                // A course without user groups is passed an empty list instead of null.
                holder.item.addExamReports(report, course.userGroups ?: emptyList())
                updateAccessibilityTitle(holder.item, position)
            }
            is CourseDetailViewHolder -> {
                // Binds exactly like the course branch; the new flag only gives these items their
                // own view type, so they are recycled separately from other course cards.
                val content = values[position] as GenericListItemContent
                @Suppress("UNCHECKED_CAST")
                val course = content.arguments.getSerializable("COURSE") as Courses
                val report = content.arguments.getSerializable("REPORTS") as List<ExamReport>
                holder.item.setInfoAboutCourse(course)
                holder.item.addExamReports(report, course.userGroups ?: emptyList())
                updateAccessibilityTitle(holder.item, position)
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One params object, full width and content height, is assigned to whichever view this
        // call builds.
        val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            0 -> {
                val view = NoElementsView(parent.context)
                view.layoutParams = layoutParams
                NoItemsViewHolder(view)
            }
            4 -> {
                val view = SpaceView(parent.context)
                view.layoutParams = layoutParams
                GenericListAdapter.SpaceViewHolder(view)
            }
            1 -> {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false so that RecyclerView, not the inflater, adds the row to
                // parent.
                val container = inflater.inflate(R.layout.fragment_grades_sub_header, parent, false)
                container.layoutParams = layoutParams
                val headerText = container.findViewById<TextView>(R.id.textViewSubHeader)
                SectionViewHolder(container, headerText)
            }
            2 -> {
                // The course view needs a FragmentActivity, so this cast throws if the
                // RecyclerView's context is of any other kind.
                val courseView = CourseGradeView(parent.context as FragmentActivity)
                courseView.layoutParams = layoutParams
                animateLayoutChange(courseView)
                CourseViewHolder(courseView)
            }
            3 -> {
                val courseDetailView = CourseGradeView(parent.context as FragmentActivity)
                courseDetailView.layoutParams = layoutParams
                animateLayoutChange(courseDetailView)
                CourseDetailViewHolder(courseDetailView)
            }
            else -> throw Exception("Invalid create item type")
        }
    }

    class SectionViewHolder(view: View, val item: TextView) : RecyclerView.ViewHolder(view)
    class CourseDetailViewHolder(val item: CourseGradeView)
        : RecyclerView.ViewHolder(item)
    class CourseViewHolder(val item: CourseGradeView) : RecyclerView.ViewHolder(item)
    class NoItemsViewHolder(val item: NoElementsView) : RecyclerView.ViewHolder(item)

    /**
     * Starts a delayed transition rooted at the new view, so bounds changes inside it on its next
     * layout are animated with ChangeBounds over 500 ms on a fast-out-linear-in curve.
     */
    private fun animateLayoutChange(viewGroup: ViewGroup) {
        val changeBoundsTransition = TransitionSet().apply {
            addTransition(ChangeBounds())
            setDuration(500)
            setInterpolator(FastOutLinearInInterpolator())
        }
        TransitionManager.beginDelayedTransition(viewGroup, changeBoundsTransition)
    }

    // Only the first item of a section announces the section title
    private fun updateAccessibilityTitle(view: CourseGradeView, position: Int) {
        val content = values[position] as GenericListItemContent
        // Position 0 is always first; otherwise the item starts a section when its header differs
        // from the previous item's value, so a second card whose header equals that value gets a
        // null title.
        val isFirstOfSection = position == 0
                || content.header != values[position - 1].value
        // A header that is not a section gives a null title even to the first item.
        val contentSection = content.header as? GenericListItemSection
        view.setAccessibilityTitle(if (isFirstOfSection) {
            contentSection?.sectionTitle
        } else {
            null
        })
    }
}
