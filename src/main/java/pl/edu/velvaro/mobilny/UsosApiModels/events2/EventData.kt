/*
 * Models one event read from JSON by Jackson, with a LangDict title and content, start and end
 * kept as raw strings, and a nested EventLocation.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.events2

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

/**
 * Unknown JSON keys are ignored here, and because every field defaults to null, Kotlin generates
 * the no-arg constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventData(
    var id: String? = null,
    @JsonProperty("details_url")
    var detailsUrl: String? = null,
    var title: LangDict? = null,
    var content: LangDict? = null,
    @JsonProperty("is_calendar")
    var isCalendar: Boolean? = null,
    var start: String? = null,
    var end: String? = null,
    var location: EventLocation? = null
) : Serializable
