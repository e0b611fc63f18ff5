/*
 * Holds the loaded calendar data: the user's faculties, entries per faculty key, registration,
 * exam and event entries, and which months have been loaded.
 */
package app.calendar.model

import app.viewmodel.Timestamped
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit

/**
 * lastUpdateTimestampMs defaults to the moment of construction.
 */
data class CalendarModel(
    var userFaculties: List<Unit> = emptyList(),
    var facultyEntries: Map<String, List<CalendarEntry>> = emptyMap(),
    var registrationEntries: List<CalendarEntry> = emptyList(),
    var examEntries: List<CalendarEntry> = emptyList(),
    var eventsEntries: List<CalendarEntry> = emptyList(),
    var loadedMonths: List<Calendar> = emptyList(),
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, Timestamped
