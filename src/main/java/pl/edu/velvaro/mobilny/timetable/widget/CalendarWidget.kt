/*
 * Runs a home-screen widget that lists one day's timetable, today or tomorrow, with expandable
 * rows, a day switch and a throttled refresh button. All per-widget state lives in one
 * SharedPreferences file, under keys ending in the widget id: the chosen schedule, a JSON list of
 * expanded flags, the today flag, the last refresh time and the refresh-in-progress flag. Taps
 * come back to onReceive as broadcasts with custom actions. Each handler changes the stored state,
 * then either rebuilds the whole RemoteViews through updateWidget or only tells the list to reload
 * its data. onDeleted clears those keys when a widget instance is removed.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateFormat
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import app.calendar.getDayOfWeekIndex
import app.calendar.logDebug
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import pl.edu.pw.mobilny.R
import java.util.Calendar

/**
 * Name of the preferences file used by both the provider and the configure activity; every key in
 * it ends with _<appWidgetId>, so several widget instances can coexist.
 */
const val WIDGET_PREFS = "pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget"

class CalendarWidget : AppWidgetProvider() {
    /**
     * Removes all five per-widget keys for each deleted id, so no state for that id stays in the
     * file. Each removal is written asynchronously by its own apply.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When the user deletes the widget, delete the preferences associated with it.
        for (appWidgetId in appWidgetIds) {
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("appwidget_$appWidgetId")
                .apply()
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("expanded_$appWidgetId")
                .apply()
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("today_$appWidgetId")
                .apply()
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("lastRefreshTimestamp_$appWidgetId")
                .apply()
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .edit()
                .remove("refreshInProgress_$appWidgetId")
                .apply()
        }
    }

    /**
     * Handles the four custom actions sent by the PendingIntents that updateWidget builds. Any
     * other action, such as the framework's update or delete broadcasts, falls through to
     * super.onReceive, which dispatches to onUpdate and onDeleted.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Every custom intent carries the widget id as an extra; if it is missing, the keys below
        // are built from INVALID_APPWIDGET_ID.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (intent.action == "pl.edu.velvaro.mobilny.timetable.widget.EXPAND_ACTION") {
            // listItem is read from the row's fill-in intent, which is merged into the template;
            // -1 means the tap came without a position and is ignored.
            val clickedPosition = intent.getIntExtra("listItem", -1)
            if (clickedPosition != -1) {
                val oldExpanded = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                    .getString("expanded_$appWidgetId", "[]")!!
                val mapper = jacksonObjectMapper()
                // The flags are stored as a JSON array of booleans, one per row. For example,
                // stored [false,true] plus a tap on position 0 writes back [true,true]. Malformed
                // JSON makes readValue throw.
                val expanded = mapper.readValue<List<Boolean>>(oldExpanded).toMutableList()
                // A position past the stored list, such as a tap at 2 when only two flags exist,
                // is dropped. The early return also skips super.onReceive, which does nothing for
                // this custom action.
                if (expanded.size <= clickedPosition) {
                    return
                }
                expanded[clickedPosition] = !expanded[clickedPosition]
                context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putString("expanded_$appWidgetId", mapper.writeValueAsString(expanded))
                    .apply()
                // Only the list data is reloaded, because an expand changes nothing in the header
                // or the buttons.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.timetableView)
            }
        }
        else if (intent.action == "pl.edu.velvaro.mobilny.timetable.widget.SWITCH_DAY_ACTION") {
            logDebug("widget", "switch day")
            // Toggles between today and tomorrow. A full rebuild is needed because the date text
            // and the arrow visibility depend on this flag.
            setToday(context, appWidgetId, !isToday(context, appWidgetId))
            updateWidget(context, appWidgetManager, appWidgetId)
        }
        else if (intent.action == "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_ACTION") {
            logDebug("widget", "refresh requested")
            val currentTimeUnix = (System.currentTimeMillis() / 1000)
            val lastRefreshTimestamp = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                                               .getLong("lastRefreshTimestamp_$appWidgetId", 0L)
            // The throttle works in whole seconds. With the last refresh at 1000, a tap at 1500
            // gives a gap of 500 and is denied, while a tap at 1601 gives 601 and passes; a gap of
            // exactly 600 is still denied. The default of 0 lets a widget's first refresh through.
            if (currentTimeUnix - lastRefreshTimestamp > 600) {
                // If at least 10 minutes have passed since the last refresh, start a new refresh.
                context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putLong("lastRefreshTimestamp_$appWidgetId", System.currentTimeMillis() / 1000)
                    .apply()
                // The timestamp is stored before the refresh runs, so repeated taps during a long
                // refresh are throttled too. The flag plus the rebuild swaps btnReload for
                // btnWait, and it stays that way until REFRESH_DONE_ACTION arrives.
                setRefreshInProgress(context, appWidgetId, true)
                updateWidget(context, appWidgetManager, appWidgetId)
            } else {
                // If less than 10 minutes have passed, don't start a new refresh and display a Toast.
                logDebug("widget", "refresh denied")
                Toast.makeText(context, context.getString(R.string.widget_refresh_denied), Toast.LENGTH_SHORT).show()
            }
        }
        else if (intent.action == "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_DONE_ACTION") {
            logDebug("widget", "refresh done")
            // Clears the flag set by REFRESH_ACTION; the rebuild then shows btnReload again and
            // reloads the list.
            setRefreshInProgress(context, appWidgetId, false)
            updateWidget(context, appWidgetManager, appWidgetId)
        }

        super.onReceive(context, intent)
    }

    /**
     * Every id the framework asks to redraw gets a full rebuild.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    companion object {
        /**
         * With no saved key, the default "[]" gives an empty list.
         */
        fun getExpanded(context: Context, appWidgetId: Int): List<Boolean> {
            val oldExpanded = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                                     .getString("expanded_$appWidgetId", "[]")!!
            val mapper = jacksonObjectMapper()
            val expanded = mapper.readValue<List<Boolean>>(oldExpanded)
            return expanded
        }

        /**
         * Replaces the whole flag list. A list shorter than the row count makes the size check in
         * onReceive ignore taps on the extra rows.
         */
        fun setExpanded(context: Context, appWidgetId: Int, expanded: List<Boolean>) {
            val mapper = jacksonObjectMapper()
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                   .edit()
                   .putString("expanded_$appWidgetId", mapper.writeValueAsString(expanded))
                   .apply()
        }
        /**
         * Rebuilds the widget from the stored state and pushes it, recreating every click
         * PendingIntent each time. Every state change shown in the header goes through here.
         */
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            val logTag = "widget"
            logDebug(logTag, "updateAppWidget")
            // Get the scheduleId from the SharedPreferences.
            val widgetTimetableId = context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                .getString("appwidget_$appWidgetId", null)
            // Set up the intent for the service that provides the widget's list items.
            val intent = Intent(context, CalendarWidgetService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // scheduleId is null until the configure activity saves one for this id.
            intent.putExtra("scheduleId", widgetTimetableId)
            // Extras are ignored when the system compares intents. Putting the intent's own URI
            // form into its data makes the intent differ per widget id, so widgets do not share
            // one list adapter.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // Set up the collection items for the widget.
            val views = RemoteViews(context.packageName, R.layout.calendar_widget)
            views.setRemoteAdapter(R.id.timetableView, intent)
            // The host shows emptyView whenever the list has no items.
            views.setEmptyView(R.id.timetableView, R.id.emptyView)
            // Set up the on click listener for each timetable event.
            val clickIntentTemplate = Intent(context, CalendarWidget::class.java)
            clickIntentTemplate.action = "pl.edu.velvaro.mobilny.timetable.widget.EXPAND_ACTION"
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            clickIntentTemplate.data = Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME))
            // The request code is the widget id, and FLAG_UPDATE_CURRENT replaces the extras of a
            // matching existing PendingIntent, so each rebuild reuses one PendingIntent per widget
            // and action.
            val clickPendingIntentTemplate = PendingIntent.getBroadcast(
                context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT)
            // Rows of a collection cannot hold their own PendingIntents; each row's fill-in intent
            // is merged into this template when tapped.
            views.setPendingIntentTemplate(R.id.timetableView, clickPendingIntentTemplate)
            // Show/hide the refresh button and progress wheel based on the flag.
            val isRefreshInProgress = isRefreshInProgress(context, appWidgetId)
            // btnReload and btnWait are always set to opposite states, so exactly one of them
            // shows.
            views.setViewVisibility(R.id.btnReload,
                if (isRefreshInProgress) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.btnWait,
                if (isRefreshInProgress) View.VISIBLE else View.GONE)
            // Set the date for today/tomorrow.
            val showToday = isToday(context, appWidgetId)
            // In today view only btnRight shows, and in tomorrow view only btnLeft. Both send the
            // same toggle action.
            views.setViewVisibility(R.id.btnRight,
                if (showToday) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.btnLeft,
                if (showToday) View.GONE else View.VISIBLE)
            val weekdays = context.resources.getStringArray(R.array.days_of_week)
            val calendar = Calendar.getInstance()
            // Adds one day in tomorrow view; Calendar rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, if (showToday) 0 else 1)
            // The result indexes days_of_week directly, so that array's order must match the
            // indexing that getDayOfWeekIndex uses.
            val weekday = calendar.getDayOfWeekIndex()
            val localeDate = DateFormat.getDateFormat(context).format(calendar.time)
            // The header reads "<weekday name> (<short date in the user's locale>)".
            val dayStr = weekdays[weekday] + " (" + localeDate + ")"
            views.setTextViewText(R.id.date, dayStr)
            // Set up the event listener for each button operating on the widget.
            val switchDayIntent = Intent(context, CalendarWidget::class.java)
            switchDayIntent.action = "pl.edu.velvaro.mobilny.timetable.widget.SWITCH_DAY_ACTION"
            switchDayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            switchDayIntent.data = Uri.parse(switchDayIntent.toUri(Intent.URI_INTENT_SCHEME))
            val switchDayPendingIntent = PendingIntent.getBroadcast(
                context, appWidgetId, switchDayIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            views.setOnClickPendingIntent(R.id.btnRight, switchDayPendingIntent)
            // One PendingIntent serves both arrows because the action only toggles the stored
            // flag.
            views.setOnClickPendingIntent(R.id.btnLeft, switchDayPendingIntent)
            val refreshIntent = Intent(context, CalendarWidget::class.java)
            refreshIntent.action = "pl.edu.velvaro.mobilny.timetable.widget.REFRESH_ACTION"
            refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            refreshIntent.data = Uri.parse(switchDayIntent.toUri(Intent.URI_INTENT_SCHEME))
            views.setOnClickPendingIntent(R.id.btnReload, PendingIntent.getBroadcast(
                context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT))
            // Update the widget.
            appWidgetManager.updateAppWidget(appWidgetId, views)
            // updateAppWidget does not make the list reload its rows; this call does, so every
            // rebuild also refetches the list data.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.timetableView)
        }

        /**
         * Defaults to false, so a widget that has never refreshed shows btnReload.
         */
        fun isRefreshInProgress(context: Context, appWidgetId: Int): Boolean {
            return context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                          .getBoolean("refreshInProgress_$appWidgetId", false)
        }

        /**
         * apply updates the in-memory preferences at once, so the updateWidget call that follows
         * in onReceive already sees the new value.
         */
        fun setRefreshInProgress(context: Context, appWidgetId: Int, refreshInProgress: Boolean) {
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                   .edit()
                   .putBoolean("refreshInProgress_$appWidgetId", refreshInProgress)
                   .apply()
        }

        /**
         * Defaults to true, so a new widget shows today.
         */
        fun isToday(context: Context, appWidgetId: Int): Boolean {
            return context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                          .getBoolean("today_$appWidgetId", true)
        }

        fun setToday(context: Context, appWidgetId: Int, today: Boolean) {
            context.getSharedPreferences(WIDGET_PREFS, Context.MODE_PRIVATE)
                   .edit()
                   .putBoolean("today_$appWidgetId", today)
                   .apply()
        }
    }
}
