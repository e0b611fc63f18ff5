/*
 * Feeds a list with timetable rows for one chosen day range. Callers fill the five range lists,
 * then call setDayRange, which picks one list as the visible one, sets the display mode and
 * refreshes the list. Every BaseAdapter override then reads only that visible list. getView builds
 * either a separator row or an activity row. In single-day mode with faces set to ENABLED, it also
 * fills a reusable strip of lecturer views on the activity row.
 */
package app.timetable.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.FragmentActivity
import app.calendar.getUserColor
import app.navigation.actions.SeparatorHolder
import app.timetable.item.ItemType
import app.timetable.item.TimetableListItem
import app.timetable.item.TimetableListItemActivity
import app.timetable.item.TimetableListItemSeparator
import app.timetable.views.LecturerItemView
import app.timetable.views.TimetableItemView
import com.squareup.picasso.Picasso
import pl.edu.pw.mobilny.R
import unnamed.ItemClickListener
import java.security.InvalidParameterException
import kotlin.math.min

/**
 * goToGroupOnClick is copied onto every activity row as is, while faces only decides whether
 * lecturers may be shown.
 */
class TimetableAdapter(
    private val faces: GoToGroupState,
    val goToGroupOnClick: Boolean,
    context: Context?
) : BaseAdapter() {
    /**
     * Changes only through setDayRange; getView reads it to pick the single-day or week layout and
     * to decide whether lecturers appear.
     */
    var displayMode: DisplayMode = DisplayMode.SINGLE_DAY
        private set
    /**
     * Replacing one of these lists shows nothing new until setDayRange runs again, because
     * visibleItems keeps a reference to the list chosen at that time. Items added in place to the
     * chosen list do show up on the next refresh.
     */
    var todayItems: MutableList<TimetableListItem> = ArrayList()
        set
    var tomorrowItems: MutableList<TimetableListItem> = ArrayList()
        set
    var weekItems: MutableList<TimetableListItem> = ArrayList()
        set
    var nextWeekItems: MutableList<TimetableListItem> = ArrayList()
        set
    var selectedWeekItems: MutableList<TimetableListItem> = ArrayList()
        set
    /**
     * Stays empty until the first setDayRange call, so the list has no rows before then.
     */
    private var visibleItems: List<TimetableListItem> = ArrayList()


    /**
     * A null range gives false here, while setDayRange throws on null.
     */
    fun hasItems(dayRange: DayRange?): Boolean {
        if (dayRange == null) return false
        return when (dayRange) {
            DayRange.TODAY -> todayItems.isNotEmpty()
            DayRange.TOMORROW -> tomorrowItems.isNotEmpty()
            DayRange.WEEK -> weekItems.isNotEmpty()
            DayRange.NEXT_WEEK -> nextWeekItems.isNotEmpty()
            DayRange.SELECTED_WEEK -> selectedWeekItems.isNotEmpty()
        }
    }

    enum class DayRange {
        TODAY, TOMORROW,
        WEEK, NEXT_WEEK, SELECTED_WEEK
    }

    enum class GoToGroupState {
        ENABLED, DISABLED
    }

    fun setDayRange(dayRange: DayRange?) {
        if (dayRange == null) throw InvalidParameterException("Invalid enum type.")
        // TODAY and TOMORROW give the single-day layout; the three week ranges give the week
        // layout.
        displayMode = when (dayRange) {
            DayRange.TODAY, DayRange.TOMORROW -> DisplayMode.SINGLE_DAY
            DayRange.WEEK, DayRange.NEXT_WEEK, DayRange.SELECTED_WEEK -> DisplayMode.WEEK
        }
        visibleItems = when (dayRange) {
            DayRange.TODAY -> todayItems
            DayRange.TOMORROW -> tomorrowItems
            DayRange.WEEK -> weekItems
            DayRange.NEXT_WEEK -> nextWeekItems
            DayRange.SELECTED_WEEK -> selectedWeekItems
        }
        // Makes the list ask getCount and getView again, now against the newly chosen list.
        notifyDataSetChanged()
    }

    enum class DisplayMode {
        SINGLE_DAY, WEEK
    }

    override fun getViewTypeCount(): Int {
        return ItemType.values().size
    }

    /**
     * Separator rows can't be clicked or selected; every other row can.
     */
    override fun isEnabled(position: Int): Boolean {
        return visibleItems[position].itemType != ItemType.SEPARATOR
    }

    override fun getCount(): Int {
        return visibleItems.size
    }

    override fun getItem(position: Int): Any {
        return visibleItems[position]
    }

    /**
     * Ids are just positions, so the same id can point to a different item after a range change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * There are two row kinds: 0 for separators and 1 for activities. Keeping them apart means the
     * list only hands getView a recycled view of the matching class, which makes the casts below
     * hold.
     */
    override fun getItemViewType(position: Int): Int {
        return if (visibleItems[position].itemType == ItemType.SEPARATOR) 0 else 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val item: TimetableListItem = visibleItems[position]
        if (item.itemType == ItemType.SEPARATOR) {
            var holder: SeparatorHolder
            item as TimetableListItemSeparator
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(R.layout.fragment_timetable_separator, parent, false)
                holder = SeparatorHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as SeparatorHolder
            }
            holder.separator.text = item.title
        } else {
            // A new row needs the parent's context to be a FragmentActivity, or the cast fails.
            val view = if (convertView != null) convertView as TimetableItemView? else TimetableItemView(parent.context as FragmentActivity, null)
            val isSingleDay = displayMode == DisplayMode.SINGLE_DAY
            // Lecturers appear only for TODAY or TOMORROW, and only when the adapter was built
            // with GoToGroupState.ENABLED.
            val shouldCheckGroups = isSingleDay && faces == GoToGroupState.ENABLED
            view!!.goToGroupOnClick = goToGroupOnClick
            view.setSingleDay(isSingleDay)
            item as TimetableListItemActivity
            view.setTimelapse(item.timeLapse)
            view.setClassInfo(item.activity)
            view.setActivityLocalization(item.activity)
            val activityModel = item.activity
            // Taken from the row's activity and passed to each lecturer's click listener.
            val fragmentManager = (view.context as FragmentActivity).supportFragmentManager
            if (shouldCheckGroups && activityModel != null) {
                val lecturers = activityModel.lecturers
                if (lecturers != null && lecturers.isNotEmpty()) {
                    var i: Int
                    // Container children are kept across recycled rows, so only the shortfall is
                    // added. With 3 lecturers and 1 existing child, min is 1 and two
                    // LecturerItemViews are appended. With 1 lecturer and 3 children, nothing is
                    // added.
                    val minLecturersListCount = min(lecturers.size, view.lecturersContainer.childCount)
                    i = minLecturersListCount
                    while (i < lecturers.size) {
                        view.lecturersContainer.addView(LecturerItemView(view.context as FragmentActivity, null))
                        i++
                    }
                    i = 0
                    while (i < lecturers.size) {
                        val lecturer = lecturers[i]
                        // After the loop above, the container has at least lecturers.size
                        // children, so child i is always present.
                        val lecturerView = view.lecturersContainer.getChildAt(i) as LecturerItemView
                        lecturerView.userNameText.text = lecturer.fullName()
                        lecturerView.userTitleText.text = lecturer.position?.title() ?: ""
                        val drawable = lecturerView.avatarInitialsText.background as GradientDrawable
                        lecturerView.avatarInitialsText.text = lecturer.initials()
                        drawable.setColor(getUserColor(lecturer.login, lecturerView.context))
                        lecturerView.mailButton.setOnClickListener(ItemClickListener(0, lecturerView, lecturer))
                        // A missing URL, or one containing "blank-", falls back to the colored
                        // initials badge. Otherwise Picasso loads the avatar resized to 40x40.
                        if (lecturer.avatar?.url != null && !lecturer.avatar?.url?.contains("blank-")!!) {
                            Picasso.get().load(lecturer.avatar!!.url ?: "")
                                .resize(40, 40)
                                .noFade()
                                .into(lecturerView.avatarImage)
                            lecturerView.avatarImage.visibility = View.VISIBLE
                            lecturerView.avatarInitialsText.visibility = View.GONE
                        } else {
                            lecturerView.avatarImage.visibility = View.INVISIBLE
                            lecturerView.avatarInitialsText.visibility = View.VISIBLE
                        }
                        lecturerView.setOnClickListener(ItemClickListener(1, lecturer, fragmentManager))
                        lecturerView.visibility = View.VISIBLE
                        i++
                    }
                    // hide recycled lecturer views left over beyond the current lecturers
                    i = lecturers.size
                    // Continuing the example above, 1 lecturer in a row with 3 children hides
                    // children 1 and 2, and they are shown again when a later row needs them.
                    while (i < view.lecturersContainer.childCount) {
                        view.lecturersContainer.getChildAt(i).visibility = View.GONE
                        i++
                    }
                    view.lecturersText.visibility = View.VISIBLE
                    view.lecturersContainer.visibility = View.VISIBLE
                    convertView = view
                } else {
                    // Hiding both the label and the container also hides any lecturer views left
                    // from an earlier use of this recycled row.
                    view.lecturersText.visibility = View.GONE
                    view.lecturersContainer.visibility = View.GONE
                    convertView = view
                }
            } else {
                view.lecturersText.visibility = View.GONE
                view.lecturersContainer.visibility = View.GONE
                convertView = view
            }
        }
        // Both branches assign convertView before this point, so it is non-null here.
        return convertView!!
    }

    /**
     * The constructor's context is only checked for null and is not kept; rows are built from the
     * parent view's context instead.
     */
    init {
        if (context == null) {
            throw InvalidParameterException("Context is null! You must provide valid object.")
        }
    }
}
