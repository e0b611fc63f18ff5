// A stand-in for the university's web API server, which can't be had here: filling out a survey
// (the answers are checked against its questions and recorded, and the user counts as having
// filled it out), the surveys about a lecturer and several surveys by id with their fill-out
// counts, answered from the surveys of stub-api-data.json and stub-api-data-surveys.json.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

internal val surveysEndpoints: Map<String, Endpoint> = mapOf(
    "services/surveys/fill_out2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val id = params.required("survey_id")
        val userId = user!!.path("id").asText()
        val survey = data.path("surveys").firstOrNull {
            it.path("id").asText() == id && it.path("entitled_ids").any { entitled -> entitled.asText() == userId }
        } as ObjectNode? ?: throw ApiError(400, "object_not_found", "Survey $id not found.")
        if (survey.path("filled_out_ids").any { it.asText() == userId }) {
            throw ApiError(400, "already_filled_out", "You have already filled out this survey.")
        }
        if (resolveDates(survey).path("end_date").asText() < LocalDate.now().toString()) {
            throw ApiError(400, "survey_closed", "The survey is closed.")
        }
        val answers = runCatching { ObjectMapper().readTree(params.required("answers")) }.getOrNull() as? ObjectNode
            ?: throw ApiError(400, "param_invalid", "Parameter answers is not a JSON object.")
        answers.fields().forEach { (questionId, answer) -> checkAnswer(data, questionId, answer) }
        (survey.path("filled_out_ids") as ArrayNode).add(userId)
        (data.get("survey_responses") as? ArrayNode ?: data.putArray("survey_responses")).add(JsonNodeFactory.instance.objectNode().apply {
            put("survey_id", id)
            set<JsonNode>("answers", answers)
            put("comment", params["comment"])
        })
        JsonNodeFactory.instance.objectNode()
    },
    "services/surveys/surveys_about_me2" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        val userId = user!!.path("id").asText()
        array(resolveDates(data.path("surveys")).filter { it.path("lecturer_id").asText() == userId }
            .map { surveyJson(data, it as ObjectNode, userId) })
    },
    "services/surveys/surveys2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        Keyed(ids(params.required("survey_ids")).associateWith { id ->
            resolveDates(data.path("surveys")).firstOrNull { survey ->
                survey.path("id").asText() == id && (survey.path("lecturer_id").asText() == userId ||
                    survey.path("entitled_ids").any { it.asText() == userId })
            }?.let { surveyJson(data, it as ObjectNode, userId) }
        })
    }
)

// A question's answer must name the question's own choices, and carry a comment only where the
// question takes one, no longer than it allows.
private fun checkAnswer(data: ObjectNode, questionId: String, answer: JsonNode) {
    val question = byId(data, "survey_questions", questionId)
        ?: throw ApiError(400, "param_invalid", "Unknown question $questionId.")
    val choices = question.path("possible_answers").map { it.path("id").asText() }
    answer.path("answers").firstOrNull { it.asText() !in choices }?.let {
        throw ApiError(400, "param_invalid", "Answer ${it.asText()} is not a choice of question $questionId.")
    }
    val comment = answer.path("comment").takeIf { it.isTextual }?.asText().orEmpty()
    if (comment.isNotEmpty() && (!question.path("allow_comment").asBoolean() || comment.length > question.path("comment_length").asInt())) {
        throw ApiError(400, "param_invalid", "Question $questionId does not take this comment.")
    }
}
