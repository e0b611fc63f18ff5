/*
 * Maps one course edition entry: its ids, localized name, passing status and nested User and Group
 * lists, all decoded by Jackson.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every field defaults to null, so an all-default instance can be built; with no ignoreUnknown
 * annotation, unknown keys follow the mapper's own settings.
 */
data class Courses(
        @JsonProperty("course_id")
        var courseId: String? = null,

        @JsonProperty("course_name")
        var courseName: LangDict? = null,

        @JsonProperty("term_id")
        var termId: String? = null,

        var lecturers: List<User>? = null,

        @JsonProperty("passing_status")
        var passingStatus: String? = null,

        @JsonProperty("user_groups")
        var userGroups: List<Group>? = null
) : Serializable
