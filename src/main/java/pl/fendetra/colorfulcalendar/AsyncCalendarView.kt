/*
 * Compact calendar view whose day decorations and colors come from an EventLoadHandler. The
 * handler is stored as the page change listener in properties. clearCalendarData resets the
 * selected days and replaces the decorations and colors with empty maps.
 */
package pl.fendetra.colorfulcalendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.calendar.CalendarCallback
import java.util.Calendar

class AsyncCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CalendarCallback(context, attrs, 0) {

    init {
        properties.isCompact = true
    }

    fun setEventLoadHandler(eventLoadHandler: EventLoadHandler?) {
        with(properties) {
            // Once a handler has been set it cannot be cleared again
            if (eventLoadHandler == null && pageChangeListener != null) {
                throw IllegalArgumentException("handler cannot be set to null")
            }

            pageChangeListener = eventLoadHandler
        }
    }

    fun clearCalendarData() = with(properties) {
        selectedDays.clear()
        setDayDecorations(emptyMap())
        setDayColors(emptyMap())
    }

    interface EventLoadHandler {
        /**
         * Receives the error together with the date range whose loading failed.
         */
        fun onLoadError(error: Throwable, from: Calendar, to: Calendar)

        /**
         * Returns, for the given range, the drawables to show per day and a color value per day,
         * both keyed by Calendar.
         */
        suspend fun loadEvents(
                from: Calendar,
                to: Calendar
        ): Pair<
                Map<Calendar, List<Drawable>>,
                Map<Calendar, Int>
                >
    }
}
