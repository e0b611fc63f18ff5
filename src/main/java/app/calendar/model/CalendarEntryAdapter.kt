/*
 * Shows calendar entries in a RecyclerView, one inflated row per entry, and opens a detail view
 * when a row is tapped. onCreateViewHolder inflates the row, and onBindViewHolder fills its dates,
 * name, icon, description and type label and sets the row's click action. Entries that carry
 * custom event data open an AlertDialog built around an EventDialogView with calendar and map
 * actions. Other entries open a CalendarEntryDialogFragment through the given fragment's parent
 * fragment manager. The private String extensions parse stored date strings with
 * CalendarState.DATE_FORMATS and turn them into display text.
 */
package app.calendar.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.calendar.cleanText
import app.calendar.formatDate
import app.calendar.getCalendarIcon
import app.calendar.getCalendarTypeLabel
import app.calendar.isRegistrationType
import app.calendar.parseCalendarDate
import app.calendar.setOnClickWithContext
import app.calendar.dialog.AddToCalendarAction
import app.calendar.dialog.EventDialogView
import app.calendar.dialog.OpenMapAddressAction
import app.calendar.dialog.OpenMapCoordinatesAction
import app.university.binding.FragmentCalendarItemBinding
import app.ui.runOrNull
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.calendar.CalendarEntryDialogFragment
import java.util.Calendar

/**
 * Rows are read from the list by position. The context is used for inflation, resources and
 * dialogs, and the fragment only for its parent fragment manager.
 */
class CalendarEntryAdapter(
        private val calendarItems: List<CalendarEntry>,
        private val context: Context,
        private val fragment: Fragment
) : RecyclerView.Adapter<CalendarEntryAdapter.CalendarItemViewHolder>() {

    override fun getItemCount(): Int = calendarItems.size

    class CalendarItemViewHolder(val binding: FragmentCalendarItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: CalendarItemViewHolder, position: Int) {
        val calendarListItem = calendarItems[position]
        with(holder.binding) {
            // When displayHours is set, a date shows a time line below it unless the time is
            // exactly midnight. A null date sets the text to null.
            if (calendarListItem.displayHours) {
                dateFrom.text = calendarListItem.startDate?.formatDateTime()
                dateTo.text = calendarListItem.endDate?.formatDateTime()
            } else {
                dateFrom.text = calendarListItem.startDate?.formatDate()
                dateTo.text = calendarListItem.endDate?.formatDate()
            }
            itemName.text = calendarListItem.name.cleanText()
            // If getCalendarIcon returns no resource id, the drawable is set to null, which clears
            // any icon left from a recycled row.
            icon.setImageDrawable(getCalendarIcon(calendarListItem.entryType)?.let {
                context.resources.getDrawable(it, context.theme)
            })
            // Rows are recycled, so each bind sets the visibility of the description and type
            // again.
            calendarListItem.description.cleanText().also {
                if (it.isEmpty()) {
                    itemDescription.visibility = View.GONE
                } else {
                    itemDescription.visibility = View.VISIBLE
                    itemDescription.text = it
                }
            }
            itemType.run {
                // Registration entries hide the type label, and every other type shows the label
                // resolved from resources.
                if (isRegistrationType(calendarListItem.entryType)) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    val entryType = calendarListItem.entryType
                    val resources = context.resources
                    text = getCalendarTypeLabel(entryType, resources)
                }
            }

            // customEventData decides which detail view a tap opens. The listener is set again on
            // every bind, so a recycled row never keeps the previous entry's action.
            val event = calendarListItem.customEventData
            if (event != null) {
                root.setOnClickWithContext {
                    val dialog = EventDialogView(context)

                    // Joins the non-null city and address with the default ", " separator. For
                    // example, a city with a null address gives just the city, and both null gives
                    // an empty string, which is then passed to the actions.
                    val location = listOfNotNull(
                        event.location?.city,
                        event.location?.address
                    ).joinToString()

                    // The dialog is only filled in when both dates can be parsed
                    run event@{
                        val startTime = event.start?.parseCalendarDate(CalendarState.DATE_FORMATS) ?: return@event
                        val endTime = event.end?.parseCalendarDate(CalendarState.DATE_FORMATS) ?: return@event

                        // On the same day of the same year only times are shown, such as "10:00 -
                        // 12:00". Otherwise day and month are added, such as "30.12 10:00 - 02.01
                        // 12:00". The YEAR check stops the same day in different years from
                        // counting as one day.
                        val displayDateFormat = if (startTime.get(Calendar.DAY_OF_YEAR) == endTime.get(Calendar.DAY_OF_YEAR) &&
                            startTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR)
                        ) {
                            "HH:mm"
                        } else {
                            "dd.MM HH:mm"
                        }

                        dialog.eventDate.text = listOf(
                            startTime.time.formatDate(displayDateFormat),
                            endTime.time.formatDate(displayDateFormat)
                        ).joinToString(" - ")

                        dialog.eventTitle.text = event.title.cleanText()
                        dialog.eventDescription.text = event.content.cleanText()

                        // The add-to-calendar action receives the already parsed start and end, so
                        // it is only wired up when both dates parsed.
                        dialog.calendarButton.setOnClickWithContext {
                            AddToCalendarAction(this, it, dialog, event, location, startTime, endTime).perform()
                        }

                        // The place section is hidden only when both parts are null or blank.
                        // Otherwise each view is hidden only when its own value is null, so a
                        // blank but non-null part stays visible with empty text.
                        if (event.location?.address.isNullOrBlank() && event.location?.city.isNullOrBlank()) {
                            dialog.placeContainer.visibility = View.GONE
                        } else {
                            dialog.apply {
                                cityView.text = event.location?.city.also { city ->
                                    cityView.visibility = if (city == null) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                }
                                addressView.text = event.location?.address.also { address ->
                                    addressView.visibility = if (address == null) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                }

                                // When both coordinates are present, the coordinate map action is
                                // used. Otherwise the map is opened from the joined location text.
                                if (event.location?.geoLat != null && event.location?.geoLong != null) {
                                    locationButton.setOnClickWithContext {
                                        OpenMapCoordinatesAction(this, it, dialog, event, location).perform()
                                    }
                                } else {
                                    locationButton.setOnClickWithContext {
                                        OpenMapAddressAction(this, it, dialog, location).perform()
                                    }
                                }
                            }
                        }
                    }

                    // The dialog is shown even when parsing returned early, in which case its
                    // date, title, description and calendar button are left unfilled.
                    AlertDialog.Builder(context).apply {
                        setView(dialog)
                    }.create().apply {
                        setCanceledOnTouchOutside(true)
                    }.show()
                }
            } else {
                root.setOnClickWithContext {
                    runOrNull {
                        // The tag "calendarEntry" names the dialog within the parent fragment
                        // manager.
                        CalendarEntryDialogFragment(calendarListItem).show(
                                fragment.parentFragmentManager, "calendarEntry")
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CalendarItemViewHolder {
        // The inflated row's layout params are replaced, forcing full width and content height
        // whatever the layout file's root declares.
        val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view = LayoutInflater.from(context).inflate(
                R.layout.fragment_calendar_item, parent, false)
        return CalendarItemViewHolder(FragmentCalendarItemBinding.bind(view).apply {
            root.layoutParams = layoutParams
        })
    }

    /**
     * Midnight is treated as a date-only value, so 00:00 gives "dd.MM.yyyy". Any other time adds
     * an "HH:mm" second line; for example, 14:30 gives the date and then 14:30 below it. A string
     * that fails to parse misses the first check and ends as "".
     */
    private fun String.formatDateTime(): String {
        val calendarTime = parseCalendarDate(CalendarState.DATE_FORMATS)

        return if (calendarTime?.get(Calendar.HOUR_OF_DAY) == 0 && calendarTime.get(Calendar.MINUTE) == 0) {
            calendarTime.time.formatDate("dd.MM.yyyy")
        } else {
            calendarTime?.time?.formatDate("dd.MM.yyyy\nHH:mm") ?: ""
        }
    }

    /**
     * Date-only form, where a string that fails to parse gives "" rather than null.
     */
    private fun String.formatDate(): String =
        parseCalendarDate(CalendarState.DATE_FORMATS)?.time?.formatDate("dd.MM.yyyy") ?: ""
}
