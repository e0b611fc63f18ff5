/*
 * Renaming any constant, even to Kotlin style, changes which code Jackson accepts, because no
 * @JsonProperty maps them.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

/**
 * Reason a grade cannot be edited. The constants are named exactly as the API's "why_cannot_edit"
 * codes, so Jackson reads them by name.
 */
enum class WhyCannotEditGrade {
    resignation,
    finish_links_inactive,
    finish_links_inactive_only,
    finish_student_inactive,
    finish_write_access,
    finish_unknown,
}
