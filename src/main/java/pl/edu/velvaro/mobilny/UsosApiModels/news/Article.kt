/*
 * Holds one news article read from JSON: localized title, headline and content HTML, a faculty
 * unit, image URLs and an optional event.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.news

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import java.io.Serializable

/**
 * JsonProperty maps snake_case keys to these fields; publicationDate stays a raw string and is not
 * parsed into a date.
 */
data class Article(var id: String? = null, @JsonProperty("publication_date") var publicationDate: String? = null,
                   var title: LangDict? = null,
                   @JsonProperty("headline_html") var headline: LangDict? = null,
                   @JsonProperty("content_html") var content: LangDict? = null,
                   var faculty: Unit? = null,
                   @JsonProperty("image_urls") var imageURLs: Map<String, String>? = null,
                   var event: Event? = null) : Serializable
