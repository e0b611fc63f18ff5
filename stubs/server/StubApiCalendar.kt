// A stand-in for the university's web API server, which can't be had here: the academic calendar
// of a faculty, the user's registration rounds and token registration rounds, their exam
// registrations and their personal events, answered from stub-api-data-calendar.json.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

internal val calendarEndpoints: Map<String, Endpoint> = mapOf(
    "services/calendar/search" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val facultyId = params.required("faculty_id")
        byId(data, "faculties", facultyId) ?: throw ApiError(400, "object_not_found", "Faculty $facultyId not found.")
        val (from, to) = dateRange(params, "start_date", "end_date")
        array(resolveDates(data.path("calendar_entries")).filter {
            it.path("faculty_id").asText() == facultyId && overlaps(it, "start_date", "end_date", from, to)
        })
    },
    "services/registrations/search_rounds" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        rounds(data.path("registration_rounds"), params, user!!)
    },
    "services/registrations/search_token_rounds" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        rounds(data.path("token_registration_rounds"), params, user!!)
    },
    "services/exams/search_exams_registrations" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val (from, to) = dateRange(params, "start_date", "end_date")
        array(resolveDates(data.path("exam_registrations")).filter {
            related(it, params, user!!) && overlaps(it, "registration_start", "registration_end", from, to)
        }.map { exam ->
            (exam as ObjectNode).deepCopy().apply {
                remove(listOf("user_ids", "term_id", "course_id"))
                set<JsonNode>("term", byId(data, "terms", exam.path("term_id").asText()))
                set<JsonNode>("course", byId(data, "courses", exam.path("course_id").asText()))
            }
        })
    },
    "services/events2/search_statements" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val (from, to) = dateRange(params, "start", "end")
        val userId = user!!.path("id").asText()
        array(resolveDates(data.path("statements")).filter { statement ->
            statement.path("user_ids").any { it.asText() == userId } && overlaps(statement, "start", "end", from, to)
        })
    }
)

// The request's date range; either end left out leaves that side open. A range that ends before
// it starts is refused.
private fun dateRange(params: Map<String, String>, start: String, end: String): Pair<LocalDate, LocalDate> {
    val from = params[start]?.let { parseDate(it, start) } ?: LocalDate.MIN
    val to = params[end]?.let { parseDate(it, end) } ?: LocalDate.MAX
    if (to < from) throw ApiError(400, "param_invalid", "Parameter $end is before $start.")
    return from to to
}

// An item whose own dates (either may be missing: open) share a day with from..to.
private fun overlaps(item: JsonNode, start: String, end: String, from: LocalDate, to: LocalDate): Boolean {
    val itemStart = item.path(start).textValue()?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.MIN
    val itemEnd = item.path(end).textValue()?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.MAX
    return itemStart <= to && itemEnd >= from
}

// With user_related=true only the items the signed-in user takes part in.
private fun related(item: JsonNode, params: Map<String, String>, user: ObjectNode): Boolean =
    params["user_related"] != "true" || item.path("user_ids").any { it.asText() == user.path("id").asText() }

// Rounds in the date range, of the faculty when one is asked for, else of every faculty.
private fun rounds(list: JsonNode, params: Map<String, String>, user: ObjectNode): JsonNode {
    val facultyId = params["faculty_id"]
    val (from, to) = dateRange(params, "start_date", "end_date")
    return array(resolveDates(list).filter {
        (facultyId == null || it.path("faculty_id").asText() == facultyId) &&
            related(it, params, user) && overlaps(it, "start_date", "end_date", from, to)
    })
}
