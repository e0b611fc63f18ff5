/*
 * Supplies one ViewPager page per day of activities. instantiateItem builds each page on demand: a
 * NestedScrollView holding a TimetableLayout fed with that day's non-null activities, the
 * fragment, visibility settings and calendar. An empty day is wrapped in a FrameLayout with a
 * centered no-activities message drawn on top of the layout. The returned view is itself the page
 * key, which isViewFromObject and destroyItem rely on.
 */
package app.timetable.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import app.model.timetable.ActivityModel
import app.timetable.page.TimetablePageView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout
import java.util.Calendar

class TimetablePagerAdapter(
    val context: Context,
    elements: List<List<ActivityModel?>>,
    val fragment: Fragment,
    val visibilitySettings: TimetablePageView.VisibilitySettings,
    val calendar: Calendar?
) : PagerAdapter() {
    /**
     * The index in this list is the page position, and getCount follows its size.
     */
    val dayItems: List<List<ActivityModel?>> = elements

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return dayItems.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val scroll = NestedScrollView(context)
        with(scroll) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        }
        val timetableLayout = TimetableLayout(scroll.context)
        // Null entries are dropped before the layout gets the day's activities.
        timetableLayout.setData(dayItems[position].filterNotNull(), fragment, visibilitySettings, calendar)
        timetableLayout.setMaxStartHour(7)
        timetableLayout.setMinEndHour(23)
        timetableLayout.tag = position
        scroll.addView(timetableLayout)
        // Emptiness is checked on the unfiltered list, so a day holding only null entries shows
        // the bare layout without the message.
        val view = if (dayItems[position].isEmpty()) {
            val noActivitiesFrameLayout = FrameLayout(context)
            noActivitiesFrameLayout.addView(scroll)
            val emptyDayTextView = TextView(context)
            with(emptyDayTextView) {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                text = context.getString(R.string.message_no_activities)
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // Added after the scroll view, so the FrameLayout draws this full-size message
                // over the layout.
                setBackgroundColor(ContextCompat.getColor(context, R.color.black12))
                gravity = Gravity.CENTER
            }
            noActivitiesFrameLayout.addView(emptyDayTextView)
            noActivitiesFrameLayout
        } else scroll
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == `object`
    }

}
