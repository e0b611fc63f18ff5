/*
 * Builds an AlertDialog for one calendar entry. The constructor stores the entry in the fragment
 * arguments and the entry getter reads it back. onCreateDialog then fills the inflated layout's
 * colour, time, name, description and add-meeting button from that entry.
 */
package pl.edu.velvaro.mobilny.calendar

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.calendar.formatDate
import app.calendar.getCalendarColor
import app.calendar.getCalendarTypeLabel
import app.calendar.isRegistrationType
import app.calendar.parseCalendar
import app.calendar.withDefault
import app.calendar.model.EntryCalendarClickListener
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry

/**
 * Shows one calendar entry in a dialog; with no entry the inflated layout is shown unfilled. The
 * no-argument constructor lets the system recreate the fragment, which reads the entry back from
 * its arguments.
 */
class CalendarEntryDialogFragment @JvmOverloads constructor(entry: CalendarEntry? = null) : DialogFragment() {
    init {
        // Only a non-null entry is written, so the no-argument constructor used on recreation does
        // not overwrite the arguments bundle.
        if (entry != null) arguments = bundleOf("entry" to entry)
    }

    /**
     * Read from the arguments on each access; null when there are no arguments or they hold no
     * entry.
     */
    val entry get() = arguments?.getSerializable("entry") as CalendarEntry?

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = activity
            ?.let {
                // Both the builder and the layout inflater need the hosting activity; without one,
                // IllegalStateException is thrown.
                AlertDialog.Builder(it).apply {
                    // Inflated with no parent because the dialog supplies the container; inside
                    // this block, context is the inflated view's context.
                    setView((it.layoutInflater.inflate(R.layout.fragment_calendar_activity_dialog, null) as ViewGroup).apply dialog@{
                        entry?.let { entry ->
                            val color = getCalendarColor(entry.entryType, context)
                            // The whole dialog background takes the colour chosen for the entry's
                            // type.
                            setBackgroundColor(color)
                            contentDescription = context.getString(R.string.fragment_timetable_dialog_accessibility)

                            // Each date is shown only when present and parseable, otherwise as
                            // empty text, so an entry with no end date reads like "03.10 14:15 -
                            // ".
                            findViewById<TextView>(R.id.textViewTime).text =
                                    "${entry.startDate?.let { parseCalendar(it)?.let { it.time.formatDate("dd.MM HH:mm") } } ?: ""} - ${entry.endDate?.
                                    let { parseCalendar(it)?.let { it.time.formatDate("dd.MM HH:mm") } } ?: ""}"
                            findViewById<TextView>(R.id.textViewActivityName).text = entry.name.withDefault()
                            // Registration entries show their own description; other types show
                            // the label for their type, or empty text when the context has no
                            // resources.
                            findViewById<TextView>(R.id.textViewActivityDescription).text =
                                    if (isRegistrationType(entry.entryType))
                                        entry.description.withDefault()
                                    else context.resources?.let { resources -> getCalendarTypeLabel(entry.entryType, resources) } ?: ""

                            // The button's listener gets this entry and the dialog view's context.
                            findViewById<ImageButton>(R.id.imageButtonAddMeeting).setOnClickListener(
                                    EntryCalendarClickListener(entry, context))
                        }
                    })
                }.create()
            } ?: throw IllegalStateException("no activity")

    companion object
}
