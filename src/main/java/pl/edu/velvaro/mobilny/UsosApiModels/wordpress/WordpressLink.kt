/*
 * Holds one href from a post's _links lists and ignores other link fields.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressLink(
    val href: String? = null,
) : Serializable
