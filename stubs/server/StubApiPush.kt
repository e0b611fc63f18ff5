// A stand-in for the university's web API server, which can't be had here: the calls behind its
// push messages. A grade message's handler asks for the grade (grades/grade); the app registers
// its Firebase token for the signed-in user (events/register_fcm_token), kept in "fcm_tokens".
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode

// Firebase registration tokens are made of these characters only.
private val fcmToken = Regex("^[A-Za-z0-9_:-]+$")

internal val pushEndpoints: Map<String, Endpoint> = mapOf(
    // The signed-in user's grade in one session of an exam report; null while there is none.
    "services/grades/grade" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val examId = params.required("exam_id")
        val session = params.required("exam_session_number")
        val report = byId(data, "exam_reports", examId) ?: throw ApiError(400, "object_not_found", "Exam $examId not found.")
        if (report.path("sessions").none { it.path("number").asText() == session }) {
            throw ApiError(400, "object_not_found", "Exam $examId has no session $session.")
        }
        val userId = user!!.path("id").asText()
        resolveDates(data.path("grades")).firstOrNull {
            it.path("user_id").asText() == userId && it.path("exam_report_id").asText() == examId &&
                it.path("session_number").asText() == session
        }?.let { grade ->
            gradeJson(data, grade).set<JsonNode>("course_edition",
                courseEdition(data, courseUnit(data, report.path("course_unit_id").asText())!!))
        } ?: NullNode.instance
    },
    // One token per user and app instance: a new token for the same instance replaces the old.
    "services/events/register_fcm_token" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val token = params.required("fcm_registration_token")
        if (!fcmToken.matches(token)) {
            throw ApiError(400, "param_invalid", "Parameter fcm_registration_token is not a valid FCM registration token.")
        }
        val userId = user!!.path("id").asText()
        val instanceId = params["instance_id"]
        val tokens = (data.get("fcm_tokens") as? ArrayNode) ?: data.putArray("fcm_tokens")
        (tokens.size() - 1 downTo 0).filter { i ->
            val old = tokens[i]
            old.path("user_id").asText() == userId && (old.path("instance_id").textValue() == instanceId || old.path("token").asText() == token)
        }.forEach { tokens.remove(it) }
        tokens.add(JsonNodeFactory.instance.objectNode().apply {
            put("user_id", userId)
            put("token", token)
            put("instance_id", instanceId)
            put("instance_name", params["instance_name"])
        })
        JsonNodeFactory.instance.objectNode()
    }
)

