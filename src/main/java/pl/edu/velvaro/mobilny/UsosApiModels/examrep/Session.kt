/*
 * Models one exam-report session: its number, status, description, deadline and open flag, plus
 * the issuer's grade and the list of all student grades.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * grade reads from either issuer_grade or issuer_grades, but both keys must carry a single Grade
 * object; number defaults to 0 when missing.
 */
data class Session(
        @JsonProperty("issuer_grade")
        @JsonAlias("issuer_grades")
        var grade: Grade? = null,
        var number: Int = 0,
        @JsonProperty("examrep_id")
        var examrepId: String? = null,
        var status: String? = null,
        var description: LangDict? = null,
        var deadline: String? = null,
        @JsonProperty("is_open")
        var isOpen: Boolean? = null,
        @JsonProperty("all_grades")
        var allGrades: List<StudentGrade>? = null) : Serializable
