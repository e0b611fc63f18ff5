/*
 * Maps each size name to its MediaSize, so a caller can pick an image URL by size key.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressMediaDetails(
        var sizes: Map<String, MediaSize>? = null
) : Serializable
