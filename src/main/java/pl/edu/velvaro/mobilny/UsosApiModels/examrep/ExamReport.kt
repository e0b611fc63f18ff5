/*
 * Models an exam report read from JSON. It holds localized descriptions and lists of sessions and
 * grade distributions, and links to the course, course unit, course edition, term and grade type
 * it belongs to.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import java.io.Serializable

/**
 * JsonProperty binds the snake_case keys, with sessions going to sessionsList. No ignoreUnknown
 * option is set here. Every field defaulting to null gives a no-arg constructor.
 */
data class ExamReport(
    var id: String? = null,
    var description: LangDict? = null,
    @JsonProperty("type_description")
    var typeDescription: LangDict? = null,
    @JsonProperty("type_id")
    var typeId: String? = null,
    @JsonProperty("sessions")
    var sessionsList: List<Session>? = null,
    @JsonProperty("course_unit")
    var courseUnit: CourseUnit? = null,
    var course: Course? = null,
    @JsonProperty("term_id")
    var termId: String? = null,
    @JsonProperty("grades_distribution")
    var gradesDistribution: List<GradeDistribution>? = null,
    @JsonProperty("is_general_report")
    var isGeneralReport: Boolean? = null,
    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,
    @JsonProperty("grade_type")
    var gradeType: GradeType? = null
) : Serializable
