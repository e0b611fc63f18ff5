package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.UserTests
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.Survey
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable

suspend fun getRoomTimetable(date: String, roomId: String, days: Int = 1): List<Timetable> {
    // Field names are joined with "|" into one parameter, e.g. ["type", "start_time"] becomes
    // "type|start_time".
    val params: Map<String, String> = mapOf("fields" to TextUtils.join("|", listOf("type", "start_time", "end_time", "course_id", "course_name",
                    "classtype_name", "lecturer_ids", "building_name", "building_id", "room_number", "room_id", "unit_id", "classtype_id", "group_number")),
            "days" to days.toString(),
            "start" to date,
            "room_id" to roomId)

    return asyncApiCall(UsosApiService::getRoomTimetable, params)
}

suspend fun getSession(examrepId: String, number: String, fields: List<String>): Session {
    val values = HashMap<String, String>()
    values.put("examrep_id", examrepId)
    values.put("examrep_session_number", number)
    values.put("fields", TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSession, values)
}

/**
 * Nested selections such as "theses[id|type|titles]" keep their inner "|" separators inside
 * brackets when the list is joined.
 */
suspend fun getSignableDiplomaExamReports(fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")): List<DiplomaExamReport> {
    return asyncApiCall(UsosApiService::getSignableDiplomaExamReports,
            mapOf("fields" to (TextUtils.join("|", fields))))
}

suspend fun getStaffTimetable(userId: String, startDate: String? = null, days: Int = 7): List<Timetable> {
    val apiArguments = HashMap<String, String>()

    apiArguments.put("user_id", userId)

    // "start" is sent only when a date is given; otherwise the request carries no start key at
    // all.
    if (startDate != null) {
        apiArguments.put("start", startDate)
    }

    apiArguments.put("days", days.toString())
    apiArguments.put("fields", "start_time|end_time|course_id|course_name|classtype_name|building_name|building_id|room_number|unit_id|classtype_id|group_number")

    return asyncApiCall(UsosApiService::getTimetableStaff, apiArguments)
}

suspend fun getStudentGrade(examrepId: String, session_number: Int, userId: String,
                            fields: List<String>? = null): StudentGrade?
{
    val apiArguments = HashMap<String, String>()
    apiArguments.put("examrep_id", examrepId)
    // The session number is sent as its decimal string, e.g. 2 becomes "2".
    apiArguments.put("examrep_session_number", session_number.toString())
    apiArguments.put("student_id", userId)

    // With null fields the "fields" key is left out of the request entirely, unlike an empty list,
    // which would be joined into an empty value.
    fields?.let { apiArguments.put("fields", TextUtils.join("|", it)) }

    return asyncApiCall(UsosApiService::getStudentGrade, apiArguments)
}

suspend fun getStudentGrades(examrepId: String, userId: String, fields: List<String>? = null): List<StudentGrade> {
    val apiArguments = HashMap<String, String>()

    apiArguments.put("examrep_id", examrepId)
    apiArguments.put("student_id", userId)

    fields?.let { apiArguments.put("fields", TextUtils.join("|", it)) }

    return asyncApiCall(UsosApiService::getStudentGrades, apiArguments)
}

suspend fun getStudentTestGrade(nodeId: String): StudentTestGrade {
    val map: Map<String, String> = mapOf("node_id" to nodeId, "fields" to "grade_value|comment|grader|last_changed")

    return asyncApiCall(UsosApiService::getStudentTestGrade, map)
}

suspend fun getStudentTestPoint(nodeId: String): StudentTestPoint {
    val map: Map<String, String> = mapOf("node_id" to nodeId, "fields" to "points|comment|grader|last_changed")

    return asyncApiCall(UsosApiService::getStudentTestPoint, map)
}

suspend fun getStudentTestsList(): UserTests {
    val hashMap: HashMap<String, String> = hashMapOf("fields" to "tests|terms")

    // The explicit cast only widens the declared type to the read-only Map parameter; the contents
    // are passed unchanged.
    return asyncApiCall(UsosApiService::getStudentTestsList, hashMap as Map<String, String>)
}

suspend fun getSurvey(surveyId: String, fields: List<String> = emptyList()): Survey {
    // An empty fields list joins to an empty string, so "fields" is still sent, just with no names
    // in it.
    val map = hashMapOf("survey_id" to surveyId, "fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurvey, map)
}

suspend fun getSurveys(surveyIds: List<String>, fields: List<String> = emptyList()): Map<String, Survey?> {
    // Survey ids are joined with "|", so an empty id list gives an empty "survey_ids" value.
    val mapOf: Map<String, String> = hashMapOf("survey_ids" to TextUtils.join("|", surveyIds), "fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurveys, mapOf)
}

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey> {
    val map = hashMapOf("fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurveysAboutMe, map)
}

suspend fun getSurveysToFill(
        withFilledOut: Boolean = false,
        fields: List<String> = listOf("id", "name", "can_i_fill_out",
                "did_i_fill_out", "group[course_name|class_type|course_id]",
                "faculty", "survey_type", "lecturer[first_name|last_name]")): List<Survey> {
    // The flag is written as the literal "true" or "false" so the parameter always has one of two
    // string values.
    return asyncApiCall(UsosApiService::getSurveysToFill,
            hashMapOf("included_filled_out" to (if (withFilledOut) "true" else "false"),
                    "fields" to (TextUtils.join("|", fields))))
}

suspend fun getTerm(termId: String, additionalFields: List<String> = emptyList()): Term? {
    val params = HashMap<String, String>()

    params.put("term_id", termId)
    // "id" always leads the field list, so the request names at least one field even when
    // additionalFields is empty; e.g. ["name"] gives "id|name".
    params.put("fields", TextUtils.join("|", listOf("id") + additionalFields))
    return asyncApiCall(UsosApiService::getTerm, params)
}

suspend fun getTerms(termsIds: List<String>): Map<String, Term?> {
    val params = HashMap<String, String>()
    // Only term ids are sent, with no "fields" key; an empty list joins to an empty value.
    params.put("term_ids", TextUtils.join("|", termsIds))
    return asyncApiCall(UsosApiService::getTerms, params)
}

suspend fun getTestsNode(nodeId: String, fields: List<String>, recursive: Boolean = false): TestNode {
    val params = HashMap<String, String>()

    params.put("node_id", nodeId)
    // Boolean.toString gives "true" or "false", the same spelling used for the survey flag.
    params.put("recursive", recursive.toString())
    params.put("fields", TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getStudentTestsNode, params)
}
