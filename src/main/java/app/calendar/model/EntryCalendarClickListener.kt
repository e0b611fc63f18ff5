/*
 * On click, opens a calendar insert with the entry's cleaned name, an empty second text, and start
 * and end times parsed to milliseconds, using 0 as the parse fallback.
 */
package app.calendar.model

import android.content.Context
import android.view.View
import app.calendar.cleanText
import app.calendar.openCalendarInsert
import app.calendar.parseDateMillis
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry

class EntryCalendarClickListener(val entry: CalendarEntry, val context: Context) : View.OnClickListener {

    override fun onClick(view: View?) {
        openCalendarInsert(
            entry.name.cleanText(),
            "",
            entry.startDate.parseDateMillis(0L),
            entry.endDate.parseDateMillis(0L),
            context
        )
    }
}
