/*
 * Shows one tab per day above a ViewPager and links the two both ways: swiping the pager moves the
 * tab selection, and selecting a tab goes through PageTabListener. The tabs are added after the
 * listeners are wired, and setActiveDay selects a tab by index.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.model.timetable.ActivityModel
import app.mobile.base.core.timetable.views.PageTabListener
import com.google.android.material.tabs.TabLayout
import pl.edu.pw.mobilny.R

class TimetablePageLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {
    /**
     * setActiveDay accepts only indices below this list's size, so while it is empty no tab is
     * selected.
     */
    var dayEntries: List<List<ActivityModel>> = emptyList()
    /**
     * Inflating with this as the root attaches the layout; tabLayout is declared before pager so
     * that it exists when pager's block registers the listeners.
     */
    private val tabLayout  = LayoutInflater.from(context).inflate(R.layout.fragment_timetable_page_layout, this)
            .findViewById<TabLayout>(R.id.tabsLayout)
    val pager: ViewPager = findViewById<ViewPager>(R.id.pager).also {
        it.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(PageTabListener(this))
    }

    init {
        allWeekdays.forEach { (label, description) ->
            tabLayout.addTab(tabLayout.newTab().setText(label).setContentDescription(description))
        }
    }

    /**
     * For example, with five day lists, day 5 is ignored and day 2 selects the third tab.
     */
    fun setActiveDay(day: Int) {
        if (day < dayEntries.size && day >= 0) {
            tabLayout.getTabAt(day)?.select()
        }
    }

    companion object {
        /**
         * Each pair holds a tab label and its accessibility description; only allWeekdays, which
         * adds Saturday and Sunday, is used to build the tabs.
         */
        val weekdays = listOf(
                R.string.calendar_monday to R.string.calendar_monday_accessibility,
                R.string.calendar_tuesday to R.string.calendar_tuesday_accessibility,
                R.string.calendar_wednesday to R.string.calendar_wednesday_accessibility,
                R.string.calendar_thursday to R.string.calendar_thursday_accessibility,
                R.string.calendar_friday to R.string.calendar_friday_accessibility
        )
        val allWeekdays = listOf(
                R.string.calendar_monday to R.string.calendar_monday_accessibility,
                R.string.calendar_tuesday to R.string.calendar_tuesday_accessibility,
                R.string.calendar_wednesday to R.string.calendar_wednesday_accessibility,
                R.string.calendar_thursday to R.string.calendar_thursday_accessibility,
                R.string.calendar_friday to R.string.calendar_friday_accessibility,
                R.string.calendar_saturday to R.string.calendar_saturday_accessibility,
                R.string.calendar_sunday to R.string.calendar_sunday_accessibility
        )
    }
}
