// A stand-in for the university's web API server, which can't be had here: the table of data
// endpoints it answers, and the "fields" selection every JSON answer goes through.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import java.time.LocalDate
import java.time.format.DateTimeParseException

// How a call must be signed. OPTIONAL: unsigned, consumer only, or an access token.
internal enum class Auth { NONE, OPTIONAL, CONSUMER, REQUEST_TOKEN, ACCESS_TOKEN }

// A handler gets the call's parameters (query, form body and OAuth header ones, and the scopes
// granted to the access token that signed it under TOKEN_SCOPES), the user whose access token
// signed the call (or null) and the server's in-memory data, which it may change.
// It answers a JsonNode (sent as JSON, after "fields" selection), a Keyed or a TextReply.
internal typealias Handler = (params: Map<String, String>, user: ObjectNode?, data: ObjectNode) -> Any

internal class Endpoint(val auth: Auth, val handler: Handler)

internal class TextReply(val text: String, val status: Int = 200, val location: String? = null)

internal const val TOKEN_SCOPES = "oauth_scopes"

// A refusal; [reason] tells the refused operation's cause, as the API does for some methods.
internal class ApiError(val status: Int, val error: String, override val message: String, val reason: String? = null) : RuntimeException(message)

internal fun Map<String, String>.required(name: String): String =
    this[name] ?: throw ApiError(400, "param_missing", "Required parameter $name is missing.")

internal fun findUser(data: ObjectNode, id: String): ObjectNode? =
    data.path("users").firstOrNull { it.path("id").asText() == id } as ObjectNode?

// Path (without the leading slash) -> endpoint. The OAuth paths live in StubApiServer.
internal val dataEndpoints: Map<String, Endpoint> = mapOf(
    "services/apisrv/installation" to Endpoint(Auth.OPTIONAL) { _, _, data ->
        data.path("installation")
    },
    "services/users/user" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val id = params["user_id"] ?: user?.path("id")?.asText()
            ?: throw ApiError(400, "param_missing", "Required parameter user_id is missing.")
        findUser(data, id) ?: throw ApiError(400, "object_not_found", "User $id not found.")
    },
    "services/guide/guide" to Endpoint(Auth.OPTIONAL) { _, _, data ->
        data.path("guide")
    },
    "services/guide/chapter" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("chapter_id")
        data.path("guide").firstOrNull { it.path("id").asText() == id }?.let { withImageUrls(it, data) }
            ?: throw ApiError(400, "object_not_found", "Chapter $id not found.")
    },
    "services/users/users" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        Keyed(ids(params.required("user_ids")).associateWith { findUser(data, it) })
    },
    "services/tt/user" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val start = params["start"]?.let { parseDate(it, "start") } ?: LocalDate.now()
        val days = params["days"]?.toIntOrNull()?.takeIf { it in 1..7 }
            ?: if (params["days"] == null) 7 else throw ApiError(400, "param_invalid", "days must be 1 to 7.")
        val userId = user!!.path("id").asText()
        // The user's classes, as a lecturer or a participant of the group.
        weeklyTimetable(data, start, days) { _, group ->
            (group.path("lecturer_ids") + group.path("participant_ids")).any { it.asText() == userId }
        }
    },
    "services/courses/units" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        Keyed(ids(params.required("unit_ids")).associateWith { courseUnit(data, it) })
    },
    "services/courses/classtypes_index" to Endpoint(Auth.OPTIONAL) { _, _, data ->
        data.path("classtypes")
    },
    "services/geo/buildings2" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        Keyed(ids(params.required("building_ids")).associateWith { building(data, it) })
    },
    "services/grades/latest" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val since = LocalDate.now().minusDays(params["days"]?.toLongOrNull() ?: 7).toString()
        val grades = resolveDates(data.path("grades")).filter {
            it.path("user_id").asText() == user!!.path("id").asText() && it.path("date_modified").asText() >= since
        }.sortedByDescending { it.path("date_modified").asText() }
        array(grades.map { grade ->
            val report = byId(data, "exam_reports", grade.path("exam_report_id").asText())!!
            val edition = courseEdition(data, courseUnit(data, report.path("course_unit_id").asText())!!)
            grade.deepCopy<ObjectNode>().apply {
                remove(listOf("user_id", "exam_report_id", "modification_author_id"))
                set<JsonNode>("modification_author", findUser(data, grade.path("modification_author_id").asText()))
                set<JsonNode>("course_edition", edition)
                set<JsonNode>("exam_report", examReport(data, report))
            }
        })
    },
    "services/surveys/surveys_to_fill2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        val withFilled = params["included_filled_out"] == "true"
        array(resolveDates(data.path("surveys")).filter { survey ->
            survey.path("entitled_ids").any { it.asText() == userId } &&
                (withFilled || survey.path("filled_out_ids").none { it.asText() == userId })
        }.map { survey -> surveyJson(data, survey as ObjectNode, userId) })
    },
    "services/surveys/survey2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val id = params.required("survey_id")
        val userId = user!!.path("id").asText()
        val survey = resolveDates(data.path("surveys")).firstOrNull { survey ->
            survey.path("id").asText() == id && (survey.path("entitled_ids").any { it.asText() == userId } ||
                survey.path("lecturer_id").asText() == userId)
        } ?: throw ApiError(400, "object_not_found", "Survey $id not found.")
        surveyJson(data, survey as ObjectNode, userId).set<JsonNode>("questions", data.path("survey_questions"))
    },
    "services/groups/group" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val (unit, group) = storedGroup(data, params.required("course_unit_id"), params.required("group_number"))
        // Who attends a group is shown to its lecturers and participants only.
        if ("participants" in ids(params["fields"].orEmpty()) &&
            (group.path("lecturer_ids") + group.path("participant_ids")).none { it.asText() == user!!.path("id").asText() })
            throw ApiError(403, "field_access_denied", "Only the group's lecturers and participants may see its participants.")
        val people = { key: String -> array(group.path(key).map { findUser(data, it.asText()) ?: NullNode.instance }) }
        JsonNodeFactory.instance.objectNode().apply {
            put("course_unit_id", unit.path("id").asText())
            put("group_number", group.path("number").asText())
            put("course_id", unit.path("course_id").asText())
            set<JsonNode>("course_name", name(byId(data, "courses", unit.path("course_id").asText())))
            put("class_type_id", unit.path("classtype_id").asText())
            set<JsonNode>("class_type", name(data.path("classtypes").path(unit.path("classtype_id").asText())))
            put("term_id", unit.path("term_id").asText())
            set<JsonNode>("lecturers", people("lecturer_ids"))
            set<JsonNode>("participants", people("participant_ids"))
        }
    },
    "services/tt/classgroup_dates2" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        // The group's weekly class on each week of its term.
        val (unit, group) = storedGroup(data, params.required("unit_id"), params.required("group_number"))
        val term = byId(data, "terms", unit.path("term_id").asText())!!
        val end = LocalDate.parse(term.path("end_date").asText())
        val weekly = data.path("weekly_classes").filter {
            it.path("unit_id").asText() == unit.path("id").asText() && it.path("group_number").asText() == group.path("number").asText()
        }
        array(generateSequence(LocalDate.parse(term.path("start_date").asText())) { it.plusDays(1) }.takeWhile { it <= end }
            .flatMap { date -> weekly.filter { it.path("weekday").asInt() == date.dayOfWeek.value }.map { date to it } }
            .map { (date, item) ->
                JsonNodeFactory.instance.objectNode().apply {
                    put("start_time", "$date ${item.path("start").asText()}:00")
                    put("end_time", "$date ${item.path("end").asText()}:00")
                    put("building_id", item.path("building_id").asText())
                    set<JsonNode>("building_name", name(byId(data, "buildings", item.path("building_id").asText())))
                    put("room_number", item.path("room_number").asText())
                }
            }.toList())
    },
    "services/terms/term" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("term_id")
        byId(data, "terms", id) ?: throw ApiError(400, "object_not_found", "Term $id not found.")
    },
    "services/courses/user" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        val editions = userCourseEditions(data, user!!.path("id").asText())
        JsonNodeFactory.instance.objectNode().apply {
            set<JsonNode>("course_editions", IdMap().apply {
                editions.forEach { (term, courses) -> set<JsonNode>(term, array(courses.map { it.first })) }
            })
            set<JsonNode>("terms", array(editions.keys.mapNotNull { byId(data, "terms", it) }))
        }
    },
    "services/examrep/user2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        val editions = userCourseEditions(data, userId)
        val grades = resolveDates(data.path("grades")).filter { it.path("user_id").asText() == userId }
        IdMap().apply {
            for (term in ids(params.required("term_ids"))) set<JsonNode>(term, IdMap().apply {
                editions[term].orEmpty().forEach { (edition, unitIds) ->
                    set<JsonNode>(edition.path("course_id").asText(), array(data.path("exam_reports")
                        .filter { it.path("course_unit_id").asText() in unitIds }.map { report ->
                            JsonNodeFactory.instance.objectNode().apply {
                                put("id", report.path("id").asText())
                                set<JsonNode>("type_description", report.path("description"))
                                set<JsonNode>("course_unit", JsonNodeFactory.instance.objectNode().put("id", report.path("course_unit_id").asText()))
                                set<JsonNode>("sessions", array(report.path("sessions").map { session ->
                                    val grade = grades.firstOrNull {
                                        it.path("exam_report_id") == report.path("id") && it.path("session_number") == session.path("number")
                                    }
                                    JsonNodeFactory.instance.objectNode().apply {
                                        set<JsonNode>("number", session.path("number"))
                                        set<JsonNode>("issuer_grades", grade?.let { gradeJson(data, it) } ?: NullNode.instance)
                                    }
                                }))
                            }
                        }))
                }
            })
        }
    },
    "services/examrep/exam" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val id = params.required("id")
        val report = byId(data, "exam_reports", id) ?: throw ApiError(400, "object_not_found", "Exam report $id not found.")
        // The share of each grade symbol among the report's grades, in whole percent.
        val grades = data.path("grades").filter { it.path("exam_report_id").asText() == id }
        examReport(data, report).set<JsonNode>("grades_distribution", array(grades.groupBy { it.path("value_symbol").asText() }
            .map { (symbol, given) ->
                JsonNodeFactory.instance.objectNode().put("grade_symbol", symbol).put("percentage", given.size * 100 / grades.size)
            }))
    },
    "services/fac/faculties" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        Keyed(ids(params.required("fac_ids")).associateWith { byId(data, "faculties", it) })
    },
    "services/progs/student" to Endpoint(Auth.ACCESS_TOKEN) { params, user, _ ->
        array(user!!.path("student_programmes").filter { params["active_only"] != "true" || it.path("status").asText() == "active" })
    },
    "services/progs/programmes" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val programmes = data.path("users").flatMap { it.path("student_programmes") }.map { it.path("programme") }
        // A programme is found here only among the student programmes of the data's users, so an
        // id that no user studies maps to null, whereas the real server answers for any programme
        // it holds.
        Keyed(ids(params.required("programme_ids")).associateWith { id -> programmes.firstOrNull { it.path("id").asText() == id } })
    },
    "services/courses/course" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("course_id")
        byId(data, "courses", id) ?: throw ApiError(400, "object_not_found", "Course $id not found.")
    },
    "services/fac/faculty" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("fac_id")
        byId(data, "faculties", id) ?: throw ApiError(400, "object_not_found", "Faculty $id not found.")
    },
    "services/courses/course_edition" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val courseId = params.required("course_id")
        val termId = params.required("term_id")
        val course = byId(data, "courses", courseId) ?: throw ApiError(400, "object_not_found", "Course $courseId not found.")
        val units = data.path("course_units").filter { it.path("course_id").asText() == courseId && it.path("term_id").asText() == termId }
        if (units.isEmpty()) throw ApiError(400, "object_not_found", "Course $courseId has no edition in $termId.")
        val people = { ids: List<String> -> array(ids.distinct().map { findUser(data, it) ?: NullNode.instance }) }
        courseEdition(data, units.first()).apply {
            set<JsonNode>("coordinators", people(course.path("coordinator_ids").map { it.asText() }))
            set<JsonNode>("lecturers", people(units.flatMap { unit -> unit.path("groups").flatMap { it.path("lecturer_ids") } }.map { it.asText() }))
        }
    },
    "services/tt/course_edition" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val courseId = params.required("course_id")
        val termId = params.required("term_id")
        val start = params["start"]?.let { parseDate(it, "start") } ?: LocalDate.now()
        val days = params["days"]?.toIntOrNull()?.takeIf { it in 1..7 } ?: 7
        weeklyTimetable(data, start, days) { unit, _ ->
            unit.path("course_id").asText() == courseId && unit.path("term_id").asText() == termId
        }
    },
    "services/examrep2/grader" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        array(resolveDates(data.path("exam_reports")).filter { report ->
            val unit = courseUnit(data, report.path("course_unit_id").asText())!!
            report.path("grader_ids").any { it.asText() == userId } &&
                (params["active_terms_only"] != "true" ||
                    byId(data, "terms", unit.path("term_id").asText())!!.path("is_active").asBoolean()) &&
                (params["only_writable"] != "true" || report.path("sessions").any { it.path("is_open").asBoolean() })
        }.map { examReport(data, it as ObjectNode) })
    },
    "services/theses/signable_reports" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        val userId = user!!.path("id").asText()
        array(data.path("diploma_exam_reports").filter { report ->
            report.path("signer_ids").any { it.asText() == userId } &&
                report.path("signed_by_ids").none { it.asText() == userId }
        }.map { (it as ObjectNode).deepCopy().apply { remove(listOf("signer_ids", "signed_by_ids")) } })
    },
    "services/news/search" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val from = params["from_date"]?.let { parseDate(it, "from_date").toString() } ?: ""
        val faculties = params["facpattern"]?.let { ids(it) }
        val query = params["query"]?.lowercase()
        val found = resolveDates(data.path("news")).filter { article ->
            article.path("publication_date").asText() >= from &&
                (faculties == null || article.path("faculty").path("id").asText() in faculties) &&
                (query == null || article.path("title").toString().lowercase().contains(query))
        }.sortedByDescending { it.path("publication_date").asText() }
        val start = params["start"]?.toIntOrNull() ?: 0
        val num = (params["num"]?.toIntOrNull() ?: 10).coerceIn(1, 100)
        JsonNodeFactory.instance.objectNode().apply {
            set<JsonNode>("items", array(found.drop(start).take(num).map {
                JsonNodeFactory.instance.objectNode().set<JsonNode>("article", it)
            }))
            put("next_page", found.size > start + num)
            put("total", found.size)
        }
    }
)

// An answer keyed by id, as users/users or courses/units give: "fields" selects within each
// value, and an unknown id maps to null.
internal class Keyed(private val values: Map<String, JsonNode?>) {
    fun select(fields: String?): JsonNode = JsonNodeFactory.instance.objectNode().also { out ->
        values.forEach { (id, value) ->
            out.set<JsonNode>(id, value?.let { selectFields(resolveDates(it), fields) } ?: NullNode.instance)
        }
    }
}

// Dates in the data may be written relative to the server's current date: "today", "today-3" or
// "today+10", optionally followed by a time ("today-1 14:02:31"). Answers carry real dates.
private val relativeDate = Regex("^today([+-]\\d+)?")

internal fun resolveDates(node: JsonNode, today: LocalDate = LocalDate.now()): JsonNode = when {
    node.isObject -> (if (node is IdMap) IdMap() else JsonNodeFactory.instance.objectNode()).also { out ->
        node.fields().forEach { (name, value) -> out.set<JsonNode>(name, resolveDates(value, today)) }
    }
    node.isArray -> JsonNodeFactory.instance.arrayNode().also { out -> node.forEach { out.add(resolveDates(it, today)) } }
    node.isTextual -> relativeDate.find(node.textValue())?.let { match ->
        val days = match.groupValues[1].ifEmpty { "0" }.toLong()
        TextNode(today.plusDays(days).toString() + node.textValue().substring(match.value.length))
    } ?: node
    else -> node
}

internal fun array(items: List<JsonNode>) = JsonNodeFactory.instance.arrayNode().addAll(items)

internal fun ids(text: String) = text.split('|').filter { it.isNotEmpty() }

internal fun parseDate(text: String, name: String): LocalDate = try {
    LocalDate.parse(text.take(10))
} catch (e: DateTimeParseException) {
    throw ApiError(400, "param_invalid", "Parameter $name is not a date: $text")
}

internal fun byId(data: ObjectNode, list: String, id: String): ObjectNode? =
    data.path(list).firstOrNull { it.path("id").asText() == id } as ObjectNode?

internal fun name(node: JsonNode?): JsonNode = node?.path("name") ?: NullNode.instance

// A course unit as courses/units gives it; its groups (with participants) stay in the data.
internal fun courseUnit(data: ObjectNode, id: String): ObjectNode? = byId(data, "course_units", id)?.deepCopy()?.apply {
    remove("groups")
    set<JsonNode>("course_name", name(byId(data, "courses", path("course_id").asText())))
}

internal fun storedGroup(data: ObjectNode, unitId: String, number: String): Pair<ObjectNode, JsonNode> {
    val unit = byId(data, "course_units", unitId) ?: throw ApiError(400, "object_not_found", "Course unit $unitId not found.")
    val group = unit.path("groups").firstOrNull { it.path("number").asText() == number }
        ?: throw ApiError(400, "object_not_found", "Group $number of $unitId not found.")
    return unit to group
}

// The user's course editions per term, each with the ids of the user's units in it: a unit is
// the user's when they are in one of its groups.
internal fun userCourseEditions(data: ObjectNode, userId: String): Map<String, List<Pair<ObjectNode, List<String>>>> =
    data.path("course_units").filter { unit ->
        unit.path("groups").any { group -> (group.path("lecturer_ids") + group.path("participant_ids")).any { it.asText() == userId } }
    }.groupBy { it.path("term_id").asText() }.mapValues { (_, units) ->
        units.groupBy { it.path("course_id").asText() }.map { (courseId, courseUnits) ->
            val unitIds = courseUnits.map { it.path("id").asText() }
            val passed = data.path("grades").any { grade ->
                grade.path("user_id").asText() == userId && grade.path("passes").asBoolean() &&
                    byId(data, "exam_reports", grade.path("exam_report_id").asText())?.path("course_unit_id")?.asText() in unitIds
            }
            JsonNodeFactory.instance.objectNode().apply {
                put("course_id", courseId)
                set<JsonNode>("course_name", name(byId(data, "courses", courseId)))
                put("term_id", units.first().path("term_id").asText())
                put("passing_status", if (passed) "passed" else "not_yet_passed")
                set<JsonNode>("user_groups", array(courseUnits.map { unit ->
                    JsonNodeFactory.instance.objectNode().apply {
                        put("course_unit_id", unit.path("id").asText())
                        set<JsonNode>("class_type", name(data.path("classtypes").path(unit.path("classtype_id").asText())))
                    }
                }))
            } to unitIds
        }
    }

internal fun gradeJson(data: ObjectNode, grade: JsonNode): ObjectNode = grade.deepCopy<ObjectNode>().apply {
    remove(listOf("user_id", "exam_report_id", "session_number", "modification_author_id"))
    set<JsonNode>("modification_author", findUser(data, grade.path("modification_author_id").asText()))
}

internal fun courseEdition(data: ObjectNode, unit: JsonNode): ObjectNode {
    val course = byId(data, "courses", unit.path("course_id").asText())
    return JsonNodeFactory.instance.objectNode().apply {
        put("course_id", unit.path("course_id").asText())
        set<JsonNode>("course_name", name(course))
        put("term_id", unit.path("term_id").asText())
        set<JsonNode>("course", course)
        set<JsonNode>("term", byId(data, "terms", unit.path("term_id").asText()))
    }
}

internal fun examReport(data: ObjectNode, report: ObjectNode): ObjectNode {
    val unit = courseUnit(data, report.path("course_unit_id").asText())!!
    val edition = courseEdition(data, unit)
    return report.deepCopy().apply {
        remove(listOf("course_unit_id", "grader_ids"))
        set<JsonNode>("course_unit", unit)
        set<JsonNode>("course_edition", edition)
        set<JsonNode>("course", edition.path("course"))
        set<JsonNode>("term_id", edition.path("term_id"))
    }
}

internal fun surveyJson(data: ObjectNode, survey: ObjectNode, userId: String): ObjectNode {
    val filled = survey.path("filled_out_ids").any { it.asText() == userId }
    val unitId = survey.path("course_unit_id").textValue()
    return survey.deepCopy().apply {
        remove(listOf("entitled_ids", "filled_out_ids", "course_unit_id", "group_number", "lecturer_id"))
        put("did_i_fill_out", filled)
        put("can_i_fill_out", !filled && LocalDate.now().toString() <= path("end_date").asText())
        put("entitled_count", survey.path("entitled_ids").size())
        put("filled_out_count", survey.path("filled_out_ids").size())
        put("can_i_view_results", survey.path("lecturer_id").asText() == userId)
        if (unitId != null) {
            val unit = courseUnit(data, unitId)!!
            set<JsonNode>("group", JsonNodeFactory.instance.objectNode().apply {
                put("course_unit_id", unitId)
                put("group_number", survey.path("group_number").asText())
                put("course_id", unit.path("course_id").asText())
                set<JsonNode>("course_name", unit.path("course_name"))
                put("class_type_id", unit.path("classtype_id").asText())
                set<JsonNode>("class_type", name(data.path("classtypes").path(unit.path("classtype_id").asText())))
                put("term_id", unit.path("term_id").asText())
            })
            set<JsonNode>("groups_conducted", array(listOf(path("group"))))
            set<JsonNode>("lecturer", findUser(data, survey.path("lecturer_id").asText()))
        }
    }
}

// The classes of the groups that [keep] accepts on each of [days] days from [start]: the weekly
// classes expanded over the dates whose weekday they fall on.
internal fun weeklyTimetable(data: ObjectNode, start: LocalDate, days: Int, keep: (unit: JsonNode, group: JsonNode) -> Boolean): JsonNode =
    array((0 until days).map { start.plusDays(it.toLong()) }.flatMap { date ->
        data.path("weekly_classes").filter { it.path("weekday").asInt() == date.dayOfWeek.value }.mapNotNull { item ->
            val stored = byId(data, "course_units", item.path("unit_id").asText())!!
            val group = stored.path("groups").first { it.path("number").asText() == item.path("group_number").asText() }
            if (!keep(stored, group)) return@mapNotNull null
            val unit = courseUnit(data, stored.path("id").asText())!!
            val classtype = name(data.path("classtypes").path(unit.path("classtype_id").asText()))
            val building = byId(data, "buildings", item.path("building_id").asText())
            JsonNodeFactory.instance.objectNode().apply {
                put("type", "classgroup2")
                put("start_time", "$date ${item.path("start").asText()}:00")
                put("end_time", "$date ${item.path("end").asText()}:00")
                set<JsonNode>("name", JsonNodeFactory.instance.objectNode().apply {
                    for (lang in listOf("pl", "en")) {
                        put(lang, "${unit.path("course_name").path(lang).asText()}, ${classtype.path(lang).asText()}")
                    }
                })
                put("course_id", unit.path("course_id").asText())
                set<JsonNode>("course_name", unit.path("course_name"))
                set<JsonNode>("classtype_name", classtype)
                put("classtype_id", unit.path("classtype_id").asText())
                put("unit_id", unit.path("id").asText())
                put("group_number", item.path("group_number").asText())
                set<JsonNode>("lecturer_ids", group.path("lecturer_ids"))
                put("building_id", item.path("building_id").asText())
                set<JsonNode>("building_name", name(building))
                put("room_number", item.path("room_number").asText())
                put("room_id", item.path("room_id").asText())
            }
        }
    }.sortedBy { it.path("start_time").asText() })

// Keeps only the keys named in a selector such as "id|name|programmes[id|programme[name]]". A
// sub-selector applies to an object, or to each object of an array. Named keys that are not
// there are left out. No selector (or a blank one) keeps the node whole.
internal fun selectFields(node: JsonNode, fields: String?): JsonNode =
    if (fields.isNullOrBlank()) node else select(node, parseFields(fields))

private class Selector : LinkedHashMap<String, Selector?>()

// An object keyed by ids inside an answer (as course_editions by term): a selector applies to
// each of its values.
internal class IdMap : ObjectNode(JsonNodeFactory.instance)

private fun select(node: JsonNode, selector: Selector): JsonNode = when (node) {
    is IdMap -> IdMap().also { out -> node.fields().forEach { (id, value) -> out.set<JsonNode>(id, select(value, selector)) } }
    is ObjectNode -> {
        val out = JsonNodeFactory.instance.objectNode()
        for ((name, sub) in selector) {
            val value = node.get(name) ?: continue
            out.set<JsonNode>(name, if (sub == null) value else select(value, sub))
        }
        out
    }
    is ArrayNode -> {
        val out = JsonNodeFactory.instance.arrayNode()
        node.forEach { out.add(select(it, selector)) }
        out
    }
    else -> node
}

private fun parseFields(text: String): Selector {
    val malformed = ApiError(400, "param_invalid", "Malformed fields selector: $text")
    var pos = 0

    fun parseList(): Selector {
        val result = Selector()
        while (true) {
            val start = pos
            while (pos < text.length && text[pos] !in "|[]") {
                pos++
            }
            val name = text.substring(start, pos).trim()
            var sub: Selector? = null
            if (pos < text.length && text[pos] == '[') {
                pos++
                sub = parseList()
                if (pos >= text.length || text[pos] != ']') {
                    throw malformed
                }
                pos++
            }
            if (name.isNotEmpty()) {
                result[name] = sub
            } else if (sub != null) {
                throw malformed
            }
            if (pos < text.length && text[pos] == '|') {
                pos++
            } else {
                return result
            }
        }
    }

    val result = parseList()
    if (pos != text.length) {
        throw malformed
    }
    return result
}
