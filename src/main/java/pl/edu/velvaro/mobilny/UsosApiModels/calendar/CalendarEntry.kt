/*
 * Represents a calendar entry and defines its identity and sort order. Equality and hashing use
 * only id and type. compareTo returns 0 early for equal entries, then orders by a fixed rank per
 * type, start date, end date and localized name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.calendar

import app.calendar.localizedText

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData

/**
 * isDayOff and displayHours default to false rather than null, and the unannotated displayHours
 * and customEventData map under their own names.
 */
data class CalendarEntry(

        val id: String? = null,

        val name: LangDict? = null,

        val description: LangDict? = null,

        /** Typ zdarzenia mający wpływ na jego sortowanie */
        @JsonProperty("type")
        val entryType: String? = null,

        @JsonProperty("start_date")
        val startDate: String? = null,

        @JsonProperty("end_date")
        val endDate: String? = null,

        @JsonProperty("is_day_off")
        val isDayOff: Boolean = false,

        val displayHours: Boolean = false,

        val customEventData: EventData? = null

) : Serializable, Comparable<CalendarEntry> {

    /**
     * @return Wartość używana do posortowania wpisów.
     */
    private fun entryTypeOrder(): Int {

        when (entryType) {

            "exam_session" -> return 50

            "easter",
            "christmas" -> return 35

            "registration",
            "token_registration" -> return 55

            "links_edit" -> return 60

            "public_holidays" -> return 10

            "rector",
            "dean" -> return 20

            "holidays" -> return 30

            "break" -> return 40
            "academic_year" -> return 70
            "user_event" -> return 80
        }

        // Any other type, including null, ranks 130 and sorts after every listed type.
        return 130

    }

    override fun equals(other: Any?): Boolean = other != null && other is CalendarEntry &&
            id == other.id && entryType == other.entryType

    /**
     * Uses the same two properties as equals, so equal entries share a hash, and a null id or type
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + entryType.hashCode()
        return result
    }

    /**
     * Wpisy o tym samym id i typie sa rownowazne. Pozostale sortuje typ,
     * data rozpoczecia, data zakonczenia i nazwa.
     */
    override fun compareTo(other: CalendarEntry): Int {

        if (equals(other)) return 0

        // Lower ranks come first, so exam_session (50) against holidays (30) gives 20 and the exam
        // session sorts later.
        var r = entryTypeOrder() - other.entryTypeOrder()
        if (r != 0) return r

        // Dates are compared lexicographically as strings, and a missing start date on either side
        // counts as a tie that falls through.
        r = if (startDate != null && other.startDate != null) {
            startDate.compareTo(other.startDate)
        } else 0

        if (r != 0) return r

        r = if (endDate != null && other.endDate != null) {
            endDate.compareTo(other.endDate)
        } else 0

        if (r != 0) return r

        return name.localizedText().compareTo(other.name.localizedText())

    }

}
