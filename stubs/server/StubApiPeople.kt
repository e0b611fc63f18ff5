// A stand-in for the university's web API server, which can't be had here: the people area's
// endpoints (people, course and unit search, a person's timetable, the mail recipients' groups and
// the mail send call, a student's protocols and tests seen by a teacher), answered from the data.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate

internal val peopleEndpoints: Map<String, Endpoint> = mapOf(
    "services/users/search2" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        // among: groups joined with "|"; students are active students, staff and teachers active staff.
        val among = ids(params["among"] ?: "current_students|current_staff|current_teachers")
        val query = params.required("query")
        page(params, data.path("users").filter { user ->
            (("current_students" in among && user.path("student_status").asInt() == 2) ||
                (among.any { it == "current_staff" || it == "current_teachers" } && user.path("staff_status").asInt() == 2)) &&
                matches(query, listOf(user.path("first_name"), user.path("middle_names"), user.path("last_name")).map { it.asText("") })
        }.sortedBy { it.path("last_name").asText() + " " + it.path("first_name").asText() }.map { user ->
            JsonNodeFactory.instance.objectNode().set<ObjectNode>("user", user)
                .put("match", "${user.path("first_name").asText()} ${user.path("last_name").asText()}")
        })
    },
    "services/courses/search" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val name = params.required("name")
        page(params, data.path("courses").filter { course ->
            matches(name, listOf(course.path("id").asText(), course.path("name").path("pl").asText(), course.path("name").path("en").asText()))
        }.map { course ->
            // The terms the course was conducted in, from its units.
            val terms = data.path("course_units").filter { it.path("course_id") == course.path("id") }
                .map { it.path("term_id").asText() }.distinct().mapNotNull { byId(data, "terms", it) }
                .sortedBy { it.path("order_key").asInt() }
            (course as ObjectNode).deepCopy().apply {
                remove("coordinator_ids")
                set<JsonNode>("terms", array(terms))
            }
        }, fieldsPerItem = true)
    },
    "services/fac/search" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val query = params.required("query")
        page(params, data.path("faculties").filter { unit ->
            matches(query, listOf(unit.path("name").path("pl").asText(), unit.path("name").path("en").asText()))
        }, fieldsPerItem = true)
    },
    "services/tt/staff" to Endpoint(Auth.ACCESS_TOKEN) { params, _, data ->
        val userId = params.required("user_id")
        findUser(data, userId) ?: throw ApiError(400, "object_not_found", "User $userId not found.")
        val start = params["start"]?.let { parseDate(it, "start") } ?: LocalDate.now()
        val days = params["days"]?.toIntOrNull()?.takeIf { it in 1..7 }
            ?: if (params["days"] == null) 7 else throw ApiError(400, "param_invalid", "days must be 1 to 7.")
        // The classes of the groups the person teaches.
        weeklyTimetable(data, start, days) { _, group -> group.path("lecturer_ids").any { it.asText() == userId } }
    },
    "services/prgroups/primary_groups" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        Keyed(ids(params.required("primary_group_ids")).associateWith { primaryGroup(data, userId, it) })
    },
    "services/csgroups/user" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        array(data.path("custom_groups").filter { it.path("owner_id") == user!!.path("id") }.map {
            (it as ObjectNode).deepCopy().apply { remove(listOf("owner_id", "member_ids")) }
        })
    },
    "services/mailclient/create_and_send_message" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        val subject = params["subject"].orEmpty()
        if (subject.isBlank()) throw ApiError(400, "param_missing", "Required parameter subject is missing.")
        val recipients = ids(params["primary_group_ids"].orEmpty()).flatMap { groupRecipients(data, userId, it) } +
            ids(params["custom_group_ids"].orEmpty()).flatMap { id ->
                val group = data.path("custom_groups").firstOrNull { it.path("id").asText() == id && it.path("owner_id").asText() == userId }
                    ?: throw ApiError(400, "object_not_found", "Custom group $id not found.")
                group.path("member_ids").map { it.asText() }
            } +
            ids(params["user_ids"].orEmpty()).onEach {
                findUser(data, it) ?: throw ApiError(400, "object_not_found", "User $it not found.")
            }
        if (recipients.isEmpty()) throw ApiError(400, "param_missing", "The message has no recipients.")
        // Kept with its recipients, so the next reads (and a test) see what was sent.
        val sent = data.withArray("sent_messages")
        val message = JsonNodeFactory.instance.objectNode().apply {
            put("id", (sent.size() + 1).toString())
            put("sender_id", userId)
            put("subject", subject)
            put("content", params["content"].orEmpty())
            set<JsonNode>("recipient_ids", array(recipients.distinct().map { JsonNodeFactory.instance.textNode(it) }))
            put("send_summary", params["send_summary"] == "true")
        }
        // No mail is sent in this stub: the message is only appended to the in-memory data's
        // sent_messages list. The server it imitates delivers the message to its recipients.
        sent.add(message)
        JsonNodeFactory.instance.objectNode().put("message_id", message.path("id").asText())
    },
    "services/examrep2/examinee" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val caller = teacher(user!!)
        val studentId = params.required("user_id")
        val units = participantUnits(data, studentId)
        // The student's protocols that the caller grades.
        array(data.path("exam_reports").filter { report ->
            report.path("course_unit_id").asText() in units && report.path("grader_ids").any { it.asText() == caller }
        }.map { examReport(data, it as ObjectNode) })
    },
    "services/crstests/examinee" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val caller = teacher(user!!)
        val studentId = params.required("student_id")
        val units = participantUnits(data, studentId).mapNotNull { byId(data, "course_units", it) }
        // The tests of the student's course editions that the caller teaches in.
        array(data.path("course_tests").filter { test ->
            val edition = data.path("course_units").filter {
                it.path("course_id") == test.path("course_id") && it.path("term_id") == test.path("term_id")
            }
            units.any { it in edition } && edition.any { unit ->
                unit.path("groups").any { group -> group.path("lecturer_ids").any { it.asText() == caller } }
            }
        }.map { test ->
            val unit = units.first { it.path("course_id") == test.path("course_id") && it.path("term_id") == test.path("term_id") }
            JsonNodeFactory.instance.objectNode().apply {
                set<JsonNode>("course_edition", courseEdition(data, unit))
                put("is_limited_to_groups", false)
                set<JsonNode>("class_groups", array(emptyList()))
                set<JsonNode>("root", JsonNodeFactory.instance.objectNode().apply {
                    put("id", test.path("root_id").asText())
                    set<JsonNode>("name", test.path("name"))
                    set<JsonNode>("description", test.path("description"))
                })
            }
        })
    }
)

// Each word of the query starts a word of one of the texts, ignoring case; an empty query finds nothing.
private fun matches(query: String, texts: List<String>): Boolean {
    val words = query.lowercase().split(' ').filter { it.isNotBlank() }
    val textWords = texts.flatMap { it.lowercase().split(' ', '-', ',') }
    return words.isNotEmpty() && words.all { word -> textWords.any { it.startsWith(word) } }
}

// One page of the found items, from start and num (at most 20), as the search calls answer. With
// [fieldsPerItem] (courses and units) the "fields" selector applies to each item, as an IdMap's does.
private fun page(params: Map<String, String>, found: List<JsonNode>, fieldsPerItem: Boolean = false): JsonNode {
    val start = params["start"]?.toIntOrNull() ?: 0
    val num = params["num"]?.toIntOrNull()?.takeIf { it in 1..20 }
        ?: if (params["num"] == null) 10 else throw ApiError(400, "param_invalid", "num must be 1 to 20.")
    return (if (fieldsPerItem) IdMap() else JsonNodeFactory.instance.objectNode()).apply {
        set<JsonNode>("items", array(found.drop(start).take(num)))
        put("next_page", found.size > start + num)
    }
}

// Only staff see a student's protocols and tests.
private fun teacher(user: ObjectNode): String {
    if (user.path("staff_status").asInt() != 2) throw ApiError(403, "access_denied", "Only staff may see a student's results.")
    return user.path("id").asText()
}

private fun participantUnits(data: ObjectNode, studentId: String): List<String> =
    data.path("course_units").filter { unit ->
        unit.path("groups").any { group -> group.path("participant_ids").any { it.asText() == studentId } }
    }.map { it.path("id").asText() }

private fun encode(id: String) = URLEncoder.encode(id, "UTF-8")

private val groupId = Regex("""^\.Umail\(\)(?:Terms\(([^()]*)\)(?:Courses\(([^()]*)\)(?:Groups\(([^(),]*),([^()]*)\))?)?)?""")

// The user's own class groups under the mail root: ".Umail()" > terms > courses > groups, as
// ".Umail()Terms(2025Z)Courses(0700-SR-W)Groups(WYK,1)"; an id that is not one of them is null.
private fun primaryGroup(data: ObjectNode, userId: String, id: String): JsonNode? {
    val match = groupId.matchEntire(id) ?: return null
    val (term, course, classtype, number) = match.destructured.toList().map { URLDecoder.decode(it, "UTF-8") }
    val mine = data.path("course_units").flatMap { unit -> unit.path("groups").map { unit to it } }.filter { (_, group) ->
        (group.path("lecturer_ids") + group.path("participant_ids")).any { it.asText() == userId }
    }.filter { (unit, group) ->
        (term.isEmpty() || unit.path("term_id").asText() == term) && (course.isEmpty() || unit.path("course_id").asText() == course) &&
            (classtype.isEmpty() || unit.path("classtype_id").asText() == classtype && group.path("number").asText() == number)
    }
    if (mine.isEmpty()) return null
    val node = { subId: String, name: JsonNode -> JsonNodeFactory.instance.objectNode().put("id", subId).set<ObjectNode>("name", name) }
    val subgroups = when {
        term.isEmpty() -> mine.map { it.first.path("term_id").asText() }.distinct()
            .sortedBy { byId(data, "terms", it)?.path("order_key")?.asInt() }
            .map { node("${id}Terms(${encode(it)})", name(byId(data, "terms", it))) }
        course.isEmpty() -> mine.map { it.first.path("course_id").asText() }.distinct()
            .map { node("${id}Courses(${encode(it)})", name(byId(data, "courses", it))) }
        classtype.isEmpty() -> mine.map { (unit, group) ->
            val type = name(data.path("classtypes").path(unit.path("classtype_id").asText()))
            node("${id}Groups(${encode(unit.path("classtype_id").asText())},${group.path("number").asText()})",
                JsonNodeFactory.instance.objectNode().apply {
                    put("pl", "${type.path("pl").asText()}, grupa ${group.path("number").asText()}")
                    put("en", "${type.path("en").asText()}, group ${group.path("number").asText()}")
                })
        }
        else -> emptyList()
    }
    val ownName = when {
        term.isEmpty() -> JsonNodeFactory.instance.objectNode().put("pl", "Poczta").put("en", "Mail")
        course.isEmpty() -> name(byId(data, "terms", term))
        classtype.isEmpty() -> name(byId(data, "courses", course))
        else -> name(data.path("classtypes").path(classtype))
    }
    return node(id, ownName).set<JsonNode>("subgroups", array(subgroups))
}

// A class group's lecturers or participants, for a sender in that group.
private fun groupRecipients(data: ObjectNode, userId: String, id: String): List<String> {
    val role = Regex("""(Lecturers|Participants)\(\)$""").find(id)
        ?: throw ApiError(400, "param_invalid", "Group $id names no recipients.")
    val group = primaryGroup(data, userId, id.removeSuffix(role.value))
    val match = groupId.matchEntire(id.removeSuffix(role.value))
    if (group == null || match == null || match.groupValues[3].isEmpty()) {
        throw ApiError(403, "access_denied", "You may not send messages to $id.")
    }
    val (term, course, classtype, number) = match.destructured.toList().map { URLDecoder.decode(it, "UTF-8") }
    val stored = data.path("course_units").first {
        it.path("term_id").asText() == term && it.path("course_id").asText() == course && it.path("classtype_id").asText() == classtype
    }.path("groups").first { it.path("number").asText() == number }
    val key = if (role.groupValues[1] == "Lecturers") "lecturer_ids" else "participant_ids"
    return stored.path(key).map { it.asText() }
}
