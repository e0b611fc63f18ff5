/*
 * Holds one course's grades as read from JSON: exam reports per course unit and for the whole
 * course, plus sessions and unit details. Every field defaults to null when its key is absent.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.grades

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session

/**
 * examReportList and id have no JSON annotation, so they bind to keys spelled like the property
 * names.
 */
data class CourseGrades(
	@JsonProperty("course_units_grades") var courseUnitsGrades: Map<String, List<ExamReport>>? = null,
	@JsonProperty("course_grades") var courseGrades: List<ExamReport>? = null,
	var examReportList: List<ExamReport>? = null,
	var id: String? = null,
	@JsonProperty("type_description") var typeDescription: LangDict? = null,
	@JsonProperty("type_id") var typeId: String? = null,
	@JsonProperty("sessions") var sessionsList: List<Session>? = null,
	@JsonProperty("course_unit") var courseUnit: CourseUnit? = null
): Serializable
