/*
 * Wraps a list of Course search results together with the next_page flag.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * nextPage stays false when the key is absent.
 */
data class CoursesSearch(
        var items: List<Course>? = null,

        @JsonProperty("next_page")
        var nextPage: Boolean = false
) : Serializable
