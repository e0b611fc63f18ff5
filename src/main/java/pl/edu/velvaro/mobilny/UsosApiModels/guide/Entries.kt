/*
 * Holds one guide entry with a localized title and content, image URLs and a page reference.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.guide

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

/**
 * All fields default to null, so a missing JSON key leaves it null.
 */
data class Entries(var id: String? = null, var title: LangDict? = null, var content: LangDict? = null,
                   @JsonProperty("image_urls") var imageURLs: Map<String, String>? = null, var page: String? = null) : Serializable
