/*
 * Android binds this service for a widget's collection view, and each bind gets a new factory
 * built from the application context and the binding intent.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.timetable.widget.TimetableWidgetFactory

/**
 * Hands the timetable widget's list the factory that builds its rows.
 */
class CalendarWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        TimetableWidgetFactory(applicationContext, intent)
}
