/*
 * Clears the calendar list on request by detaching the adapter from the owner fragment's list
 * view.
 */
package app.calendar.model

import app.calendar.CalendarCallback.ClearCallback
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

class ClearAdapterCallback(
    private val owner: CalendarFragment
) : ClearCallback {

    override fun onClear() {
        owner.binding.listView.adapter = null
    }
}
