/*
 * Decodes a user's course editions grouped under string keys, alongside the related Term list.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.Term

/**
 * The lists inside the map are mutable, so entries can be added after decoding.
 */
data class UserCourses(
        @JsonProperty("course_editions")
        var courseEditions: Map<String, MutableList<Courses>>? = null,

        @JsonProperty("terms")
        var terms: List<Term>? = null
) : Serializable
