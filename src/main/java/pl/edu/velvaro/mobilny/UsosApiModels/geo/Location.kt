/*
 * Holds a point's coordinates from the JSON keys "long" and "lat"; a missing key leaves 0.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.geo

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class Location(
        @JsonProperty("long")
        var longitude: Float = 0F,
        @JsonProperty("lat")
        var latitude: Float = 0F
) : Serializable
