/*
 * Holds one student's grade record parsed by Jackson, which maps the snake_case JSON keys to these
 * properties; each property is nullable and defaults to null, so a missing key stays null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Because every parameter has a default, Jackson can build an empty instance and then fill the
 * mutable properties.
 */
data class StudentGrade(
    @JsonProperty("grade_value") var gradeValue: GradeValue? = null,
    var comment: String? = null,
    @JsonProperty("private_comment") var privateComment: String? = null,
    var user: User? = null,
    var grader: User? = null,
    @JsonProperty("last_updated") var lastUpdated: String? = null,
    @JsonProperty("examrep_session") var session: Session? = null,
    @JsonProperty("is_editable") var isEditable: Boolean? = null,
    @JsonProperty("why_cannot_edit") var whyCannotEditGrade: WhyCannotEditGrade? = null
) : Serializable
