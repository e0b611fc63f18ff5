/*
 * Inflates the event dialog layout into this LinearLayout and caches its title, date, description,
 * place and button views as fields for other code to fill in and wire up.
 */
package app.calendar.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

@SuppressLint("ViewConstructor")
class EventDialogView(context: Context) : LinearLayout(context, null, 0) {

    /**
     * Looked up but not exposed outside the class.
     */
    private val eventTitleContainer: ViewGroup
    val eventDate: TextView
    val eventTitle: TextView
    val eventDescription: TextView
    val calendarButton: ImageButton

    val placeContainer: ViewGroup
    val cityView: TextView
    val addressView: TextView
    val locationButton: ImageButton

    init {
        // Inflating with this as root attaches the layout's views here, so every findViewById
        // lookup below must run after it.
        LayoutInflater.from(context).inflate(R.layout.fragment_calendar_event_dialog, this)

        eventTitleContainer = findViewById(R.id.eventTitleContainer)
        eventDate = findViewById(R.id.eventDate)
        eventTitle = findViewById(R.id.eventTitle)
        eventDescription = findViewById(R.id.eventDescription)
        calendarButton = findViewById(R.id.buttonCalendar)

        placeContainer = findViewById(R.id.eventPlaceContainer)
        cityView = findViewById(R.id.cityLocation)
        addressView = findViewById(R.id.addressLocation)
        locationButton = findViewById(R.id.buttonLocation)
    }
}
