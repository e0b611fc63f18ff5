/*
 * Jackson-mapped serializable record of one grade: its symbol, who last changed it, modification
 * and acquisition dates kept as raw strings, a pass flag, and links to its course edition and exam
 * report.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every field has a default, so an absent JSON key leaves null or, for isPassed, false; comment
 * has no JsonProperty and binds by its own name.
 */
data class Grade
(
		@JsonProperty("value_symbol") var valueSymbol: String? = null,
		@JsonProperty("modification_author") var modificationAuthor: User? = null,
		@JsonProperty("date_modified") var dateModified: String? = null,
		@JsonProperty("date_acquisition") var dateAcquisition: String? = null,
		@JsonProperty("counts_into_average") var countsIntoAverage: String? = null,
		@JsonProperty("passes") var isPassed: Boolean = false,
		@JsonProperty("course_edition") var courseEdition: CourseEdition? = null,
		@JsonProperty("exam_report") var examReport: ExamReport? = null,
		var comment: String? = null
) : Serializable
