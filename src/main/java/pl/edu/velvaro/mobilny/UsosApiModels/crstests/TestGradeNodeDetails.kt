/*
 * Holds one test node's grading details read from snake_case JSON keys: the grade type, the
 * algorithm with its multilingual description, one student's grade and an optional list of every
 * student's grade.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType

/**
 * Lets Jackson skip JSON keys that have no matching property instead of failing; with every
 * property nullable and null by default, absent keys leave fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestGradeNodeDetails(
    @JsonProperty("grade_type") val gradeType: GradeType? = null,
    val algorithm: String? = null,
    @JsonProperty("algorithm_description") val algorithm_description: LangDict? = null,
    @JsonProperty("students_grade") val studentGrade: StudentTestGrade? = null,
    @JsonProperty("all_students_grades") val allStudentsGrades: List<StudentTestGrade>? = null
) : Serializable
