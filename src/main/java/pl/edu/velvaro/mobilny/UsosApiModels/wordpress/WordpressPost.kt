/*
 * Holds one WordPress post as read by Jackson: its rendered title and content, featured media,
 * date, categories, tags and _links.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * featuredMedia is kept as a String, and links groups WordpressLink lists under their _links keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressPost(
    var id: String? = null,
    var title: WordpressText? = null,
    var content: WordpressText? = null,
    @JsonProperty("featured_media")
    var featuredMedia: String? = null,
    var date: String? = null,
    var categories: List<String>? = null,
    var tags: List<String>? = null,
    @JsonProperty("_links")
    var links: Map<String, List<WordpressLink>>? = null
) : Serializable
