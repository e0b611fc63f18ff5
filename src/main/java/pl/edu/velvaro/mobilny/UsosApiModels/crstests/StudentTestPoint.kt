/*
 * Mirrors StudentTestGrade with Float points in place of GradeValue and no private comment,
 * keeping grader, student, last change and editability.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Nullable Float keeps an absent score distinct from 0.0 points.
 */
data class StudentTestPoint(
        var points: Float? = null,
        @JsonProperty("automatic_points") var automaticPoints: Float? = null,
        var comment: String? = null,
        var grader: User? = null,
        var student: User? = null,
        @JsonProperty("last_changed") var lastChanged: String? = null,
        @JsonProperty("is_editable") var isEditable: Boolean? = null) : Serializable
