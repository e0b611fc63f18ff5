/*
 * Binds a newly placed widget to a schedule before the widget appears. It reads the widget id from
 * the launching intent and offers a spinner of schedules. On the add button it stores the choice
 * under appwidget_<id>, draws the widget once through CalendarWidget.updateWidget and returns
 * RESULT_OK with the id. Leaving any other way keeps the RESULT_CANCELED set at the start.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import pl.edu.pw.mobilny.R

class CalendarWidgetConfigureActivity : Activity() {
    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the launching intent; the click listener
     * builds its key from this value.
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    lateinit var widgetSelector: Spinner

    val addClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Retrieve the selected schedule id.
            val widgetContext = this@CalendarWidgetConfigureActivity
            // The adapter set in onCreate holds Strings, so the cast holds; its only entry is
            // "Schedule".
            val scheduleId = widgetSelector.selectedItem as String

            // Save the scheduleId to the SharedPreferences associated with this widget.
            widgetContext.getSharedPreferences(WIDGET_PREFS, MODE_PRIVATE)
                   .edit()
                   .putString("appwidget_$appWidgetId", scheduleId)
                   .apply()

            // Update the widget.
            val appWidgetManager = AppWidgetManager.getInstance(widgetContext)
            // Draws the widget right away, because the system does not send an update for a widget
            // while its configuration activity is running.
            CalendarWidget.updateWidget(widgetContext, appWidgetManager, appWidgetId)

            // Send back the add widget intent.
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // RESULT_OK carrying the id tells the host to keep the widget.
            setResult(RESULT_OK, resultValue)
            finish()
        }
    }

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set first, so backing out or any early finish makes the host drop the widget.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.calendar_widget_configure)

        widgetSelector = findViewById<Spinner>(R.id.widget_selector)!!
        findViewById<Button>(R.id.add_button).setOnClickListener(addClickListener)

        val intent = getIntent()
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // Without a valid id there is nothing to configure, so the activity closes with the
        // cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        widgetSelector.adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            arrayOf("Schedule"),
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }
}
