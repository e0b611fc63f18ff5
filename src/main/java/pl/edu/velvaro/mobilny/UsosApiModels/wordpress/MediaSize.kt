/*
 * Holds the URL of one size of a WordPress image, read from source_url.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Other JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaSize(
        @JsonProperty("source_url")
        var sourceUrl: String? = null
) : Serializable
