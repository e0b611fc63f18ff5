/*
 * Describes one class group as read from JSON: course, class type, term, course unit and group
 * number, plus lecturer and participant users.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.groups

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every parameter defaults to null, so an instance can be built with no arguments. Unlike
 * ClassGroup, it has no ignoreUnknown setting.
 */
data class Group(
	var lecturers: List<User>? = null,
	@JsonProperty("course_name") var courseName: LangDict? = null,
	@JsonProperty("course_id") var courseId: String? = null,
	@JsonProperty("class_type") var classType: LangDict? = null,
	@JsonProperty("class_type_id") var classTypeId: String? = null,
	@JsonProperty("term_id") var termId: String? = null,
	@JsonProperty("relationship_type") var relationshipType: String? = null,
	@JsonProperty("course_unit_id") var courseUnitId: String? = null,
	@JsonProperty("group_number") var groupNumber: String? = null,
	var participants: List<User>? = null
): Serializable
