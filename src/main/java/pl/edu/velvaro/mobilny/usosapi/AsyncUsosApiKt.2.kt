@file:JvmName("AsyncUsosApiKt")

package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType
import pl.edu.velvaro.mobilny.UsosApiModels.exams.Exam
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ClassgroupDate

suspend fun getExam(id: String, fields: List<String>): ExamReport {
    val args = HashMap<String, String>()
    args["id"] = id
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getExam, args)
}

suspend fun getExamineeExams(userId: String, fields: List<String>? = null): List<ExamReport> {
    val args = HashMap<String, String>()
    args["user_id"] = userId
    // When fields is null the key is left out entirely, so the server falls back to its default
    // field set. An empty list would instead send an empty string.
    fields?.let {
        args["fields"] = TextUtils.join("|", it)
    }
    return asyncApiCall(UsosApiService::getExamineeExams, args)
}

suspend fun getExamineeTestsList(
    userId: String,
    fields: List<String> = listOf(
        "course_edition[course|term]",
        "is_limited_to_groups",
        "class_groups[number|course_unit_id]",
        "root[id|name|description]"
    )
): List<CourseTest> {
    val args = mapOf<String, String>(
        "student_id" to userId,
        "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getExamineeTestsList, args)
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    val args = HashMap<String, String>()
    args["examrep_id"] = id
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getExamrep, args)
}

suspend fun getExamsRegistrations(dateRanges: List<Pair<String, String>>): List<Exam> {
    // Each date range is sent as its own request, one after another, and the results are merged.
    // distinct() drops exams that come back for more than one overlapping range, relying on Exam
    // equality. An empty range list makes no request and returns an empty list.
    val list = dateRanges.map { (start, end) ->
        mapOf(
            "user_related" to "true",
            "start_date" to start,
            "end_date" to end,
            "fields" to "id|name|term|course|registration_start|registration_end|description"
        )
    }.map { args ->
        asyncApiCall<List<Exam>>(UsosApiService::getExamsRegistrations, args)
    }.flatten().distinct()

    return list
}

suspend fun getFaculties(
    facultiesIds: Iterable<String> = emptyList(),
    fields: List<String> = emptyList()
): Map<String, pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit> {
    val args = HashMap<String, String>()
    // With the default empty arguments both values become empty strings, e.g. fac_ids="" and
    // fields="". A single id gives "A" with no separator.
    args["fac_ids"] = TextUtils.join("|", facultiesIds)
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getFaculties, args)
}

suspend fun getFaculty(facultyId: String, additionalFields: List<String> = emptyList()): pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit {
    val args = HashMap<String, String>()
    args["fac_id"] = facultyId
    val defaultFields = listOf("name", "id")
    // "name" and "id" always lead the request. Additional fields are appended after them and may
    // repeat them, e.g. ["id"] gives "name|id|id".
    val fieldList = defaultFields + additionalFields
    args["fields"] = TextUtils.join("|", fieldList)
    return asyncApiCall(UsosApiService::getUnit, args)
}

/**
 * fields here is a ready-made selector string passed through unchanged, not a list. Callers must
 * write the "|" and bracket syntax themselves.
 */
suspend fun getGrade(examId: String, examSessionNumber: String, fields: String = "value_symbol|course_edition[course_id|course_name]"): Grade {
    val args = HashMap<String, String>()
    args["exam_id"] = examId
    args["exam_session_number"] = examSessionNumber
    args["fields"] = fields
    return asyncApiCall(UsosApiService::getGrade, args)
}

suspend fun getGradeType(
    type_id: String,
    fields: List<String> = listOf("id", "name", "values")
): GradeType {
    val args = mapOf<String, String>(
        "grade_type_id" to type_id,
        "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getGradeType, args)
}

suspend fun getGraderExams(fields: List<String>? = null, onlyWritable: Boolean = false, activeTermsOnly: Boolean = false): List<ExamReport> {
    val args = HashMap<String, String>()
    // When fields is null the key is omitted rather than sent empty. The two boolean flags below
    // are always sent, as "true" or "false".
    fields?.let {
        args["fields"] = TextUtils.join("|", it)
    }
    args["only_writable"] = onlyWritable.toString()
    args["active_terms_only"] = activeTermsOnly.toString()
    return asyncApiCall(UsosApiService::getGraderExams, args)
}

suspend fun getGrades(terms: Iterable<String>, fields: List<String>): Map<String, Map<String, List<ExamReport>>> {
    val args = HashMap<String, String>()
    args["fields"] = TextUtils.join("|", fields)
    // Term ids are joined the same way as fields, e.g. ["2023Z", "2024L"] gives "2023Z|2024L". The
    // result is keyed first by term, then by a second string key.
    args["term_ids"] = TextUtils.join("|", terms)
    return asyncApiCall(UsosApiService::getCourseGrades2, args)
}

suspend fun getGroup(courseUnitId: String, groupNumber: String, fields: List<String>): Group {
    val args = HashMap<String, String>()
    args["course_unit_id"] = courseUnitId
    args["group_number"] = groupNumber
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getGroup, args)
}

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val args = HashMap<String, String>()
    // This endpoint names the key unit_id, while getGroup sends the same value as course_unit_id.
    args["unit_id"] = courseUnitId
    args["group_number"] = groupNumber
    args["fields"] = "start_time|end_time|building_name|building_id|room_number"
    return asyncApiCall(UsosApiService::getClassgroupDates, args)
}

suspend fun getLatestGrade(): List<Grade> {
    val args = HashMap<String, String>()
    args["fields"] = "value_symbol|exam_report[id|course]|date_modified"
    return asyncApiCall(UsosApiService::getLatestGrade, args)
}
