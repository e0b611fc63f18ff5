/*
 * Describes a WordPress media item by its guid text and the per-size details found under
 * media_details.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * A field that is missing from the JSON stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressMedia(
        var guid: WordpressText? = null,
        @JsonProperty("media_details")
        var mediaDetails: WordpressMediaDetails? = null
) : Serializable
