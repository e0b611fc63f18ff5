/*
 * Holds one row of a grade distribution for a course or exam.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * An absent percentage reads as 0.
 */
data class GradeDistribution(
        @JsonProperty("grade_symbol") var gradeSymbol: String? = null,
        @JsonProperty("percentage") var percentage: Int = 0) : Serializable
