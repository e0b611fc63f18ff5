/*
 * Supplies the rows of an Android collection widget that lists one day's activities, either today
 * or tomorrow. refreshWidgetData runs on create and on every data-set change. It either adopts the
 * per-widget expand and day state stored through CalendarWidget, or fetches both days from the API
 * and stores the new models. getCount and getViewAt then render the selected day from those cached
 * models, or a single failure row when that day's data was not loaded on the current calendar day.
 * Every read and write of the shared fields happens under one lock, so a refresh never interleaves
 * with a count or a view build.
 */
package app.timetable.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import app.cache.LocaleConfig
import app.calendar.formatField
import app.calendar.formatTimeRange
import app.calendar.logEvent
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableComparator
import app.model.timetable.TimetableModuleModel
import kotlinx.coroutines.runBlocking
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimetableWidgetFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Starts empty with timestamp 0, so isCachedToday fails until a load succeeds.
     */
    private var todayTimetable: TimetableModuleModel = TimetableModuleModel(listOf(), 0)
    private var tomorrowTimetable: TimetableModuleModel = TimetableModuleModel(listOf(), 0)
    /**
     * One flag per row of the shown day. It can be shorter than the timetable, which is why
     * getViewAt bounds-checks it.
     */
    private var expandedItems: ArrayList<Boolean> = arrayListOf()
    private var showToday = true
    /**
     * Keys every CalendarWidget state read and write, and is the request code of the refresh-done
     * PendingIntent.
     */
    private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    /**
     * Guards all the mutable fields above across refreshes, counts and view builds.
     */
    private val lock = Object()

    override fun onCreate() = refreshWidgetData()

    override fun onDataSetChanged() = refreshWidgetData()

    override fun onDestroy() {}

    /**
     * When the shown day is stale, the count is 1 so that getViewAt's single failure row appears.
     * For example, a five-entry timetable loaded yesterday yields 1.
     */
    override fun getCount() = synchronized(lock) {
        when {
            isCachedToday() -> currentTimetable().timetable.size
            else -> 1
        }
    }

    override fun getViewAt(position: Int): RemoteViews {
        logEvent("widget", "inflateActivityView")
        synchronized(lock) {
            if (!isCachedToday()) {
                return RemoteViews(context.packageName, R.layout.widget_data_download_fail)
            } else {
                val view = RemoteViews(context.packageName, R.layout.widget_timetable_list_item)
                // A position past the end of the list gives a null activity, and the item layout
                // is returned with no text set.
                val activity: ActivityModel? = currentTimetable().timetable.getOrNull(position)
                if (activity != null) {
                    val courseId = activity.course?.id ?: ""
                    val timeHours = formatTimeRange(activity.startTime, activity.endTime) ?: ""
                    val className = formatField(activity.course?.name)
                    val classType = formatField(activity.course?.classtype)
                    val classroomNumber = activity.activityLocation?.roomNumber ?: ""
                    val classBuilding = formatField(activity.activityLocation?.name)
                    val buildingId = activity.activityLocation?.buildingId ?: ""
                    val unitId = activity.course?.termId ?: ""
                    val classTypeId = activity.course?.classtypeId ?: ""
                    val startDate = activity.startTime
                    val endDate = activity.endTime
                    val lecturers = activity.lecturers
                    val latitude = activity.activityLocation?.location?.latitude
                    val longitude = activity.activityLocation?.location?.longitude

                    // Characters 11 to 15 are the "HH:MM" part of a time shaped like "YYYY-MM-DD
                    // HH:MM:SS", so the string needs at least 16 characters.
                    view.setTextViewText(R.id.timeFrom, activity.startTime?.substring(11, 16))
                    view.setTextViewText(R.id.timeTo, activity.endTime?.substring(11, 16))
                    view.setTextViewText(R.id.className, className)
                    view.setTextViewText(R.id.classType, classType)
                    // The room number is inserted into a formatted string resource rather than
                    // shown bare.
                    view.setTextViewText(R.id.classRoom, context.getString(R.string.fragment_timetable_room_number, classroomNumber))
                    view.setTextViewText(R.id.classBuilding, classBuilding)

                    // A row is expanded only when it has a flag and that flag is true. A missing
                    // flag counts as collapsed.
                    if (position in 0..expandedItems.lastIndex && expandedItems[position]) {
                        view.setViewVisibility(R.id.expandedItem, View.VISIBLE)
                        view.setViewVisibility(R.id.classType, View.VISIBLE)
                        view.setViewVisibility(R.id.btnCollapse, View.VISIBLE)
                        view.setViewVisibility(R.id.btnExpand, View.GONE)
                    } else {
                        view.setViewVisibility(R.id.expandedItem, View.GONE)
                        view.setViewVisibility(R.id.classType, View.GONE)
                        view.setViewVisibility(R.id.btnCollapse, View.GONE)
                        view.setViewVisibility(R.id.btnExpand, View.VISIBLE)
                    }

                    // The same extras, holding the row position, go on the row and both buttons.
                    // Whichever is tapped, the filled-in click intent tells the receiver which row
                    // it was.
                    val extras = Intent()
                    extras.putExtra("listItem", position)
                    view.setOnClickFillInIntent(R.id.item, extras)
                    view.setOnClickFillInIntent(R.id.btnCollapse, extras)
                    view.setOnClickFillInIntent(R.id.btnExpand, extras)

                    val themeColors = LocaleConfig.themeColors
                    // Colour lookup order: the activity's classtype id first, then the "default"
                    // key in the theme map, then the blue3 resource.
                    val backgroundColor = (if (themeColors.containsKey(classTypeId))
                        themeColors[classTypeId]!!
                    else if (themeColors.containsKey("default"))
                        themeColors["default"]!!
                    else
                        ContextCompat.getColor(context, R.color.blue3))
                    view.setInt(R.id.layoutCourseNameAndType, "setBackgroundColor", backgroundColor)
                }
                return view
            }
        }
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = true

    /**
     * showToday alone decides which cached model every count, view and freshness check reads.
     */
    private fun currentTimetable() = if (showToday) todayTimetable else tomorrowTimetable

    /**
     * Each day is fetched separately. A failure yields null for that day only, so the caller keeps
     * its previous model.
     */
    private fun loadTimetables(): Pair<TimetableModuleModel?, TimetableModuleModel?> {
        val loadTimetable = { time: String ->
            try {
                // A null fetch result becomes an empty list, which still produces a model stamped
                // with the current time and so counts as fresh.
                val timetables: List<Timetable> = fetchTimetables(this, startDate = time, days = 1) ?: listOf()
                // Activities are built with empty lookup maps for users, buildings and course
                // units.
                val activities = ActivityModel.fromTimetables(
                        timetables,
                        emptyMap<String, User>(),
                        emptyMap<String, Building>(),
                        emptyMap<String, CourseUnit>())
                // This timestamp in milliseconds is what isCachedToday compares against the
                // current day.
                TimetableModuleModel(activities.sortedWith(TimetableComparator()), Date().time)
            } catch (exception: Exception) {
                null
            }
        }

        // The date strings are formatted with an English locale and the yyyy-MM-dd pattern. For
        // tomorrow, Calendar.add rolls over month and year ends, so 31 December gives 1 January of
        // the next year.
        val startDateToday = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().time)
        val startDateTomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time)

        val timetableToday = loadTimetable(startDateToday)
        val timetableTomorrow = loadTimetable(startDateTomorrow)

        return Pair(timetableToday, timetableTomorrow)
    }

    /**
     * Whether the shown timetable was loaded today. A timetable that was never loaded has
     * lastUpdateMs 0 and fails the check.
     */
    private fun isCachedToday(): Boolean {
        // The check compares year and day-of-year in the default time zone. Data loaded at 23:59
        // therefore fails a check made at 00:01.
        val loaded = Calendar.getInstance().apply {
            timeInMillis = currentTimetable().lastUpdateTimestampMs
        }
        val now = Calendar.getInstance()
        return loaded.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            loaded.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    private fun refreshWidgetData() {
        synchronized(lock) {
            // Saved tokens are loaded before any API call that loadTimetables may make.
            UsosApi.loadSavedApiTokens(context)

            val newExpandedItems = ArrayList(CalendarWidget.getExpanded(context, appWidgetId))
            val newShowToday = CalendarWidget.isToday(context, appWidgetId)
            val isRefreshInProgress = CalendarWidget.isRefreshInProgress(context, appWidgetId)

            // With no refresh in progress, a stored state that differs from memory is adopted
            // without touching the network. For example, stored flags [false, true] against memory
            // [false, false] takes this branch. Unchanged state, or a requested refresh, falls
            // through to a full fetch.
            if (!isRefreshInProgress && (newExpandedItems != expandedItems || newShowToday != showToday)) {
                expandedItems = newExpandedItems
                showToday = newShowToday
                resetExpandedItems()
            }
            else {
                val (newTodayTimetable, newTomorrowTimetable) = loadTimetables()

                // A new today model collapses all rows and switches back to today, and both values
                // are persisted. For example, 4 activities give [false, false, false, false].
                if (newTodayTimetable != null && newTodayTimetable != todayTimetable) {
                    expandedItems = BooleanArray(newTodayTimetable.timetable.size) { false }.toCollection(ArrayList())
                    showToday = true
                    CalendarWidget.setExpanded(context, appWidgetId, expandedItems)
                    CalendarWidget.setToday(context, appWidgetId, showToday)
                    todayTimetable = newTodayTimetable
                }
                // Tomorrow's model is swapped without touching the flags or the selected day.
                if (newTomorrowTimetable != null && newTomorrowTimetable != tomorrowTimetable) {
                    tomorrowTimetable = newTomorrowTimetable
                }

                // The in-progress marker is answered with a refresh-done broadcast only after both
                // fetches have finished.
                if (isRefreshInProgress) {
                    val refreshIntent = Intent(context, CalendarWidget::class.java).apply {
                        action = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION"
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        // The data URI is built from the intent's own action and extra. This makes
                        // it differ per widget, so PendingIntent matching never merges the intents
                        // of two widgets.
                        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                    }
                    // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent, and
                    // send fires the broadcast immediately.
                    PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT).send()
                }
            }
        }
    }

    /**
     * The flag list only grows, and only when the shown day has more rows than there are flags.
     * Growing resets every flag to false and persists the result. For example, 2 flags and 5 rows
     * give 5 false flags, while 5 flags and 3 rows leave the list unchanged.
     */
    private fun resetExpandedItems() {
        if (currentTimetable().timetable.size > expandedItems.size) {
            expandedItems = BooleanArray(currentTimetable().timetable.size) { false }.toCollection(ArrayList())
            CalendarWidget.setExpanded(context, appWidgetId, expandedItems)
        }
    }

    companion object {
        /**
         * Builds the request options and blocks the calling thread through runBlocking until the
         * request completes.
         */
        fun fetchTimetables(factory: TimetableWidgetFactory, startDate: String, days: Int): List<Timetable>? {
            val fields = listOf(
                    "type",
                    "start_time",
                    "end_time",
                    "course_id",
                    "course_name",
                    "classtype_name",
                    "lecturer_ids",
                    "building_name",
                    "building_id",
                    "room_number",
                    "unit_id",
                    "classtype_id")
            val parametersMap = HashMap<String, String?>()
            // The requested fields are joined into one pipe-separated value such as
            // "type|start_time|end_time|…".
            parametersMap["fields"] = TextUtils.join("|", fields)
            // The days count and the start date choose the range. loadTimetables passes 1 day
            // starting at today or tomorrow.
            parametersMap["days"] = days.toString()
            parametersMap["start"] = startDate
            return runBlocking {
                TimetableRequest(options = parametersMap).fetch(null)
            }
        }
    }
}
