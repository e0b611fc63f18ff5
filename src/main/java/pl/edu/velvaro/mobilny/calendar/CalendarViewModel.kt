/*
 * Builds and caches the data behind a calendar screen by fetching a user's faculties, and then,
 * one requested date range at a time, their calendar entries, registration rounds, exam
 * registrations and user events. fetchModel sets up the model (resetting it when there is none yet
 * or the cache has expired), after which loadEntries either filters entries already stored for the
 * range or fetches them through the per-source load functions and merges the results into the
 * model. Each loader turns its API results into CalendarEntry values tagged with an entryType
 * string, which loadEntries later maps to a module for feature checks. The properties field must
 * be assigned before loadEntries is called, because its loadCount chooses what is returned.
 */
package pl.edu.velvaro.mobilny.calendar

import android.os.Bundle
import app.calendar.formatDate
import app.calendar.model.CalendarModel
import app.calendar.model.CalendarState
import app.calendar.parseCalendarDate
import java.util.Calendar
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getCalendarEntries
import pl.edu.velvaro.mobilny.usosapi.getExamsRegistrations
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getTokenRegistrationRounds
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties
import pl.edu.velvaro.mobilny.usosapi.searchStatements
import helpers.AnimationHelper

class CalendarViewModel(arguments: Bundle) : UsosViewModel<CalendarModel>(arguments) {
    val refreshable = true
    /**
     * Two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms, which is also used as the cache timeout.
     */
    val refreshIntervalMillis = 2 * 60 * 60 * 1000L

    override fun isCacheable(): Boolean = refreshable

    override val cacheTimeoutMs: Long
        get() = refreshIntervalMillis

    /**
     * Must be assigned before loadEntries runs, because loadEntries reads loadCount from it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var properties: CalendarState

    override suspend fun fetchModel(): CalendarModel {
        // Copies the current model so the fields set below change the copy rather than the live
        // liveData.value.
        val previousCalendarModel = liveData.value?.let {
            CalendarModel(
                it.userFaculties,
                it.facultyEntries,
                it.registrationEntries,
                it.examEntries,
                it.eventsEntries,
                it.loadedMonths,
                it.lastUpdateTimestampMs
            )
        }
        // With no previous model, an empty one is created reflectively through the no-argument
        // constructor.
        val calendarModel = previousCalendarModel ?: CalendarModel::class.java.newInstance()
        // Without a model or once the cache has expired, faculties are fetched again and all
        // stored entries and loaded months are cleared, so loadEntries will fetch every range
        // anew.
        if (liveData.value == null || isCacheExpired(liveData.value!!)) {
            val faculties = getUserFaculties(true)
            calendarModel.run {
                loadedMonths = listOf()
                // Faculties without an id are dropped, since loadFacultyEntries and loadEntries
                // use id!! on every faculty kept here.
                userFaculties = faculties.filter { it.id != null }
                registrationEntries = listOf()
                examEntries = listOf()
                eventsEntries = listOf()
                facultyEntries = mapOf()
            }
        }
        return calendarModel
    }

    suspend fun loadFacultyEntries(faculty: Unit, startDate: Calendar, endDate: Calendar): List<CalendarEntry> {
        // The API takes a list of (start, end) pairs; this sends a single pair covering the whole
        // range.
        val dates = listOf(startDate.time.formatDate() to endDate.time.formatDate())
        return getCalendarEntries(faculty.id!!, dates).map { e ->
            when {
                // Break entries are retagged by their Polish name so the two named holidays get
                // their own entry types; every other entry passes through unchanged.
                e.entryType == "break" && e.name?.pl == "Wakacje zimowe" -> e.copy(entryType = "christmas")
                e.entryType == "break" && e.name?.pl == "Wakacje wiosenne" -> e.copy(entryType = "easter")
                else -> e
            }
        }
    }

    suspend fun loadExamRegistrationEntries(startDate: Calendar, endDate: Calendar): List<CalendarEntry> {
        // runIfEnabled gives null when the feature is off, and the elvis operator then turns that
        // into an empty list.
        return FeaturesChecker.runIfEnabled(Feature.ModuleElement.Calendar.Registration) {
            val dates = listOf(startDate.time.formatDate() to endDate.time.formatDate())
            getExamsRegistrations(dates).map {
                CalendarEntry(it.id, it.name, it.course?.name, "exam_registration", it.registrationStart, it.registrationEnd, false)
            }
        } ?: listOf()
    }

    suspend fun loadRegistrationRoundEntries(faculty: Unit?, startDate: Calendar, endDate: Calendar): List<CalendarEntry> {
        return FeaturesChecker.runIfEnabled(Feature.ModuleElement.Calendar.Registration) {
            val dates = listOf(startDate.time.formatDate() to endDate.time.formatDate())
            // A null faculty asks for rounds without a faculty id; loadEntries calls this both per
            // faculty and once with null.
            getRegistrationRounds(faculty?.id, dates).map {
                CalendarEntry(
                    it.id,
                    it.registration?.description,
                    it.name,
                    "registration",
                    it.startDate,
                    it.endDate,
                    false
                )
            }
        } ?: listOf()
    }

    suspend fun loadTokenRegistrationEntries(
        faculty: Unit?,
        startDate: Calendar,
        endDate: Calendar
    ): List<CalendarEntry> {
        return FeaturesChecker.runIfEnabled(Feature.ModuleElement.Calendar.Registration) {
            val dates = listOf(startDate.time.formatDate() to endDate.time.formatDate())
            getTokenRegistrationRounds(faculty?.id, dates).map {
                CalendarEntry(
                    it.id,
                    it.registration?.description,
                    it.name,
                    "token_registration",
                    it.startDate,
                    it.endDate,
                    false
                )
            }
        } ?: listOf()
    }

    suspend fun loadUserEventEntries(startDate: Calendar, endDate: Calendar): List<CalendarEntry> {
        // Only statements flagged isCalendar == true become entries; the original statement is
        // passed along as the last constructor argument.
        return FeaturesChecker.runIfEnabled(Feature.ModuleElement.Calendar.UserEvent) {
            val dateRange = startDate.time.formatDate() to endDate.time.formatDate()
            searchStatements(dateRange.first, dateRange.second)
                .filter { it.isCalendar == true }
                .map {
                    CalendarEntry(it.id, it.title, it.content, "user_event", it.start, it.end, false, true, it)
                }
        } ?: listOf()
    }

    /**
     * Fetches and saves entries from given period. Only entries from enabled modules are kept
     * for the user's faculties. Fetched faculty entries are merged with the stored ones.
     */
    suspend fun loadEntries(startDate: Calendar, endDate: Calendar): List<CalendarEntry> {
        // Keeps entries that overlap the range at all. For example, an entry from Jan 30 to Feb 2
        // against a range of Feb 1 to Feb 28 is kept, because Feb 2 >= Feb 1 and Jan 30 <= Feb 28.
        // Entries with an unparseable or missing date are dropped.
        fun isBetweenDates(entry: CalendarEntry): Boolean {
            val eventStartDate = entry.startDate?.parseCalendarDate(CalendarState.DATE_FORMATS)
            val eventEndDate = entry.endDate?.parseCalendarDate(CalendarState.DATE_FORMATS)
            return eventStartDate != null && eventEndDate != null && eventEndDate >= startDate && eventStartDate <= endDate
        }
        // Before fetchModel has produced a model there is nothing to read or merge into.
        if (liveData.value == null) return listOf()
        val facultyEntries = mutableMapOf<String?, List<CalendarEntry>>()

        val examEntries: List<CalendarEntry>
        val registrationEntries: List<CalendarEntry>
        val userEventEntries: List<CalendarEntry>
        // A range counts as loaded only when its start Calendar equals one of the start dates
        // cloned into loadedMonths after an earlier fetch; on a match, stored entries are filtered
        // instead of fetched.
        if (startDate in liveData.value!!.loadedMonths) {
            liveData.value!!.facultyEntries.forEach {
                facultyEntries[it.key] = it.value.filter { call -> isBetweenDates(call) }
            }
            examEntries = liveData.value!!.examEntries.filter { call -> isBetweenDates(call) }
            registrationEntries = liveData.value!!.registrationEntries.filter { call -> isBetweenDates(call) }
            userEventEntries = liveData.value!!.eventsEntries.filter { call -> isBetweenDates(call) }
        } else {
            // Fetch all:
            val facultyCalls = liveData.value!!.userFaculties
                .associate { faculty ->
                    faculty.id!! to listOf(
                        loadFacultyEntries(faculty, startDate, endDate),
                        loadRegistrationRoundEntries(faculty, startDate, endDate),
                        loadTokenRegistrationEntries(faculty, startDate, endDate)
                    )
                }.mapValues {
                    // The three per-faculty lists are flattened, and entries whose type maps to a
                    // disabled module are removed; types with no module mapping are always kept.
                    it.value
                        .flatten()
                        .filter { entry ->
                            val module = entry.entryType?.let { CalendarState.MODULE_ELEMENTS[it] }
                            if (module == null) true else FeaturesChecker.isEnabled(module)
                        }
                }

            facultyCalls.forEach { facultyEntries[it.key] = it.value }
            userEventEntries = loadUserEventEntries(startDate, endDate)
            examEntries = loadExamRegistrationEntries(startDate, endDate)
            // Faculty-independent rounds come from the null-faculty calls; they are stored
            // separately from the per-faculty ones.
            registrationEntries = loadRegistrationRoundEntries(null, startDate, endDate) +
                loadTokenRegistrationEntries(null, startDate, endDate)
            // Merge faculty entries:
            val mergedEventEntries = liveData.value!!.userFaculties
                .mapNotNull { it.id }
                .associateWith { fa -> ((liveData.value!!.facultyEntries[fa] ?: listOf()) + (facultyEntries[fa] ?: listOf())).distinct() }
            // Inside this block, this.* names the model's fields, while the bare names on the
            // right are the locals fetched above.
            updateModel(false) {
                // Save fetched calls:
                this.facultyEntries = mergedEventEntries
                // Stored and fetched lists are appended and deduplicated in the same way as the
                // faculty entries.
                this.registrationEntries = (this.registrationEntries + registrationEntries).distinct()
                this.examEntries = (this.examEntries + examEntries).distinct()
                this.eventsEntries = (this.eventsEntries + userEventEntries).distinct()
                // Save last loaded month:
                this.loadedMonths = (this.loadedMonths + listOf(startDate.clone() as Calendar)).distinct()
                // Set operation timestamp:
                this.lastUpdateTimestampMs = AnimationHelper.currentTimeMillis()
            }
        }
        // Return updated calendars:
        return if (properties.loadCount != -1) {
            // loadCount is used as an index into userFaculties, and an index out of bounds yields
            // no faculty entries. In the fetch path, only the freshly fetched entries are
            // returned, not the merged ones.
            val key = liveData.value!!.userFaculties.getOrNull(properties.loadCount)?.id
            (key?.let { facultyEntries[it] } ?: listOf()) + examEntries + userEventEntries
        } else {
            // When loadCount is -1, every stored registration entry is returned without date
            // filtering.
            liveData.value!!.registrationEntries
        }
    }
}
