/*
 * Holds an event's dates as strings, plus its city, address and coordinates.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.news

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Coordinates default to 0.0, not null, so a missing geo_lat or geo_long key leaves 0.0.
 */
data class Event(@JsonProperty("start_date") var startDate: String? = null,
                 @JsonProperty("end_date") var endDate: String? = null,
                 var city: String? = null, var address: String? = null,
                 @JsonProperty("geo_lat") var geoLat: Double = 0.0,
                 @JsonProperty("geo_long") var geoLong: Double = 0.0) : Serializable
