/*
 * Holds the grading setup of a task node: the point range, the precision, the algorithm and its
 * localized description, and points for one student or for all students. It is read from JSON, and
 * unknown keys are ignored.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * All fields are val, so they cannot be reassigned after construction, and students_points holds
 * one entry while all_students_points holds a list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestTaskNodeDetails(
        @JsonProperty("points_min") val pointsMin: Float? = null,
        @JsonProperty("points_max") val pointsMax: Float? = null,
        @JsonProperty("points_precision") val pointsPrecision: Int? = null,
        val algorithm: String? = null,
        @JsonProperty("algorithm_description") val algorithm_description: LangDict? = null,
        @JsonProperty("students_points") val students_points: StudentTestPoint? = null,
        @JsonProperty("all_students_points") val allStudentsPoints: List<StudentTestPoint>? = null
) : Serializable
