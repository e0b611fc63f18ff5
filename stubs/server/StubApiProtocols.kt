// A stand-in for the university's web API server, which can't be had here: the exam protocols
// (examrep2/*, but examrep2/examinee) that a lecturer grades, and the diploma exam reports to sign
// (theses/*). Answered from the data (stub-api-data.json and stub-api-data-protocols.json); the
// writes change it, and are refused without the token's write scope, past a session's deadline or
// for a student whose grade can't be edited.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal val protocolsEndpoints: Map<String, Endpoint> = mapOf(
    "services/examrep2/examrep" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val report = storedReport(data, params.required("examrep_id"))
        examReport(data, report).apply {
            set<JsonNode>("sessions", array(report.path("sessions").map { sessionJson(it) }))
            put("is_general_report", report.path("is_general_report").asBoolean(false))
            set<JsonNode>("grade_type", gradeType(data, report))
        }
    },
    "services/examrep2/examrep_session" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val report = storedReport(data, params.required("examrep_id"))
        val session = storedSession(report, params.required("examrep_session_number"))
        sessionJson(session).apply {
            put("examrep_id", report.path("id").asText())
            // By surname, as the sheet lists them.
            set<JsonNode>("all_grades", array(examinees(data, report).map { studentGrade(data, report, session, it) }
                .sortedBy { "${it.path("user").path("last_name").asText()} ${it.path("user").path("first_name").asText()}" }))
        }
    },
    "services/examrep2/grade_type" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("grade_type_id")
        byId(data, "grade_types", id) ?: throw ApiError(400, "object_not_found", "Grade type $id not found.")
    },
    "services/examrep2/student_grade" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val report = storedReport(data, params.required("examrep_id"))
        val session = storedSession(report, params.required("examrep_session_number"))
        studentGrade(data, report, session, examinee(data, report, params.required("student_id")))
    },
    "services/examrep2/student_grades" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val report = storedReport(data, params.required("examrep_id"))
        val student = examinee(data, report, params.required("student_id"))
        array(report.path("sessions").map { studentGrade(data, report, it, student) })
    },
    "services/examrep2/update_student_grade" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        params.requireScope("grades_write")
        val report = storedReport(data, params.required("examrep_id"))
        val session = storedSession(report, params.required("examrep_session_number"))
        val student = examinee(data, report, params.required("student_id"))
        val userId = user!!.path("id").asText()
        if (report.path("grader_ids").none { it.asText() == userId }) {
            throw ApiError(403, "object_forbidden", "You are not a grader of this protocol.", "grade_forbidden")
        }
        if (!isOpen(session)) {
            throw ApiError(400, "operation_not_allowed", "The session is closed for grading.", "exam_session_expired")
        }
        if (student.hasNonNull("why_cannot_edit")) {
            throw ApiError(400, "operation_not_allowed", "This grade can't be edited.", "grade_not_editable")
        }
        val symbol = params["value_symbol"]
        val value = symbol?.let { gradeValue(data, report, it) }
        if (symbol != null && value == null) {
            throw ApiError(400, "param_invalid", "$symbol is not a grade of this protocol.", "invalid_value")
        }
        val grade = storedGrade(data, report, session, student.path("id").asText())
            ?: (data.path("grades") as ArrayNode).addObject().apply {
                put("user_id", student.path("id").asText())
                put("exam_report_id", report.path("id").asText())
                put("session_number", session.path("number").asInt())
            }
        if (value != null) {
            grade.put("value_symbol", symbol).set<JsonNode>("passes", value.path("passes"))
        }
        params["comment"]?.let { grade.put("comment", it) }
        params["private_comment"]?.let { grade.put("private_comment", it) }
        grade.put("date_modified", LocalDateTime.now().format(DATE_TIME))
        grade.put("modification_author_id", userId)
        JsonNodeFactory.instance.objectNode()
    },
    "services/theses/exam_report" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val id = params.required("report_id")
        val report = byId(data, "diploma_exam_reports", id) ?: throw ApiError(400, "object_not_found", "Report $id not found.")
        report.deepCopy().apply { remove(listOf("signer_ids", "signed_by_ids")) }
    },
    "services/theses/sign_report" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        params.requireScope("theses_protocols_write")
        val id = params.required("report_id")
        val userId = user!!.path("id").asText()
        val report = byId(data, "diploma_exam_reports", id)
            ?: throw ApiError(400, "object_not_found", "Report $id not found.", "report_not_found")
        if (report.path("signer_ids").none { it.asText() == userId }) {
            throw ApiError(403, "object_forbidden", "You can't sign this report.", "report_not_signable")
        }
        if (report.path("signed_by_ids").any { it.asText() == userId }) {
            throw ApiError(400, "operation_not_allowed", "You have already signed this report.", "report_signed")
        }
        (report.path("signed_by_ids") as ArrayNode).add(userId)
        JsonNodeFactory.instance.objectNode()
    }
)

private val DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

// Refuses the call when its access token wasn't granted [scope].
private fun Map<String, String>.requireScope(scope: String) {
    if (scope !in this[TOKEN_SCOPES].orEmpty().split('|')) {
        throw ApiError(403, "method_forbidden", "This method requires the $scope scope.")
    }
}

private fun storedReport(data: ObjectNode, id: String): ObjectNode =
    byId(data, "exam_reports", id) ?: throw ApiError(400, "object_not_found", "Protocol $id not found.")

private fun storedSession(report: JsonNode, number: String): JsonNode =
    report.path("sessions").firstOrNull { it.path("number").asText() == number }
        ?: throw ApiError(400, "object_not_found", "Session $number of protocol ${report.path("id").asText()} not found.")

// A session is open for grading while its flag says so and its deadline hasn't passed.
private fun isOpen(session: JsonNode): Boolean =
    session.path("is_open").asBoolean() &&
        resolveDates(session).path("deadline").asText() >= LocalDateTime.now().format(DATE_TIME)

private fun sessionJson(session: JsonNode): ObjectNode =
    (session.deepCopy<JsonNode>() as ObjectNode).put("is_open", isOpen(session))

// The protocol's own grade type, or the data's first.
private fun gradeType(data: ObjectNode, report: JsonNode): JsonNode =
    report.path("grade_type_id").textValue()?.let { byId(data, "grade_types", it) } ?: data.path("grade_types").path(0)

private fun gradeValue(data: ObjectNode, report: JsonNode, symbol: String): JsonNode? =
    gradeType(data, report).path("values").firstOrNull { it.path("symbol").asText() == symbol }

// The protocol's students: the participants of its course unit's groups, then those entered on
// the protocol alone (exam_report_students), each with why their grade can't be edited, if so.
private fun examinees(data: ObjectNode, report: JsonNode): List<JsonNode> {
    val unit = byId(data, "course_units", report.path("course_unit_id").asText())
    val participants = unit?.path("groups")?.flatMap { it.path("participant_ids") }.orEmpty()
        .map { JsonNodeFactory.instance.objectNode().put("id", it.asText()) }
    return (participants + data.path("exam_report_students").path(report.path("id").asText())).distinctBy { it.path("id").asText() }
}

private fun examinee(data: ObjectNode, report: JsonNode, studentId: String): JsonNode =
    examinees(data, report).firstOrNull { it.path("id").asText() == studentId }
        ?: throw ApiError(400, "object_not_found", "Student $studentId is not on protocol ${report.path("id").asText()}.")

private fun storedGrade(data: ObjectNode, report: JsonNode, session: JsonNode, studentId: String): ObjectNode? =
    data.path("grades").firstOrNull {
        it.path("user_id").asText() == studentId && it.path("exam_report_id") == report.path("id") &&
            it.path("session_number").asInt() == session.path("number").asInt()
    } as ObjectNode?

// A student's grade in one session as the protocol's sheet shows it.
private fun studentGrade(data: ObjectNode, report: JsonNode, session: JsonNode, student: JsonNode): ObjectNode {
    val grade = storedGrade(data, report, session, student.path("id").asText())
    val why = student.path("why_cannot_edit").textValue()
    return JsonNodeFactory.instance.objectNode().apply {
        set<JsonNode>("grade_value", grade?.path("value_symbol")?.textValue()?.let { gradeValue(data, report, it) } ?: NullNode.instance)
        set<JsonNode>("comment", grade?.get("comment") ?: NullNode.instance)
        set<JsonNode>("private_comment", grade?.get("private_comment") ?: NullNode.instance)
        set<JsonNode>("user", findUser(data, student.path("id").asText()))
        set<JsonNode>("grader", grade?.let { findUser(data, it.path("modification_author_id").asText()) } ?: NullNode.instance)
        set<JsonNode>("last_updated", grade?.get("date_modified") ?: NullNode.instance)
        put("is_editable", isOpen(session) && why == null)
        put("why_cannot_edit", why)
        set<JsonNode>("examrep_session", sessionJson(session))
    }
}
