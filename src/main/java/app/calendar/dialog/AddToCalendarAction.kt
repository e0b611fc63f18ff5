/*
 * Passes one event to the calendar-insert helper from a dialog; the scope and view arguments are
 * accepted but unused.
 */
package app.calendar.dialog

import android.view.View
import app.calendar.cleanTitle
import app.calendar.openCalendarInsert
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData

@Suppress("UNUSED_PARAMETER")
internal class AddToCalendarAction(
    scope: CoroutineScope,
    view: View,
    private val dialog: EventDialogView,
    private val data: EventData,
    val address: String,
    val from: Calendar,
    val to: Calendar) {

    fun perform() {
        // Calendar.time then Date.time turn each bound into epoch milliseconds.
        openCalendarInsert(data.title.cleanTitle(), address, from.time.time, to.time.time, dialog.context)
    }
}
