/*
 * Describes where an EventData takes place, with its coordinates kept as strings rather than
 * numbers.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.events2

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * JsonProperty maps the snake_case geo keys, and unlike EventData this class sets no ignoreUnknown
 * option.
 */
data class EventLocation(
    var city: String? = null,
    var address: String? = null,
    @JsonProperty("geo_lat")
    var geoLat: String? = null,
    @JsonProperty("geo_long")
    var geoLong: String? = null
) : Serializable
