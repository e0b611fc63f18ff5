/*
 * Carries one student's grade on a test: a grade value and an automatic grade value, public and
 * private comments, grader and student, last change time and editability.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeValue
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every property is a nullable var defaulting to null, so an instance can be built empty and
 * filled field by field, and any key missing from the JSON stays null.
 */
data class StudentTestGrade(
        @JsonProperty("grade_value") var gradeValue: GradeValue? = null,
        @JsonProperty("automatic_grade_value") var automaticGradeValue: GradeValue? = null,
        var comment: String? = null,
        @JsonProperty("private_comment") var privateComment: String? = null,
        var grader: User? = null,
        var student: User? = null,
        @JsonProperty("last_changed") var lastChanged: String? = null,
        @JsonProperty("is_editable") var isEditable: Boolean? = null) : Serializable
