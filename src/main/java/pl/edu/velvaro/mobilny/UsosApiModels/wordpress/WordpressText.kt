/*
 * Wraps a WordPress text field, keeping only its rendered form and ignoring other keys.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressText(
    val rendered: String? = null
) : Serializable
