/*
 * Describes one course edition, tied to a term, with its coordinators and lecturers as User lists.
 * JsonProperty maps snake_case keys, and every field is a nullable var that defaults to null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * The term and the course each have a plain key (termId, courseId) and a nested object (term,
 * course), so each one is filled only if the received JSON holds it.
 */
data class CourseEdition(
	@JsonProperty("course_id")
	var courseId: String? = null,
	@JsonProperty("course_name")
	var courseName: LangDict? = null,
	var coordinators: List<User>? = null,
	var lecturers: List<User>? = null,
	@JsonProperty("homepage_url")
	var homepageUrl: String? = null,
	@JsonProperty("profile_url")
	var profileUrl: String? = null,
	@JsonProperty("term_id")
	var termId: String? = null,
	@JsonProperty("term")
	var term: Term? = null,
	@JsonProperty("course")
	var course: Course? = null
) : Serializable
