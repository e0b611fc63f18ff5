// A stand-in for the university's web API server, which can't be had here: its course tests
// (crstests) calls, answered from the test trees, points and grades in stub-api-data-tests.json,
// and their writes (points, grades, node properties) applied to that data.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal val testsEndpoints: Map<String, Endpoint> = mapOf(
    // The tests of each of the user's terms (a term may have none), keyed by term and root id.
    "services/crstests/participant" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        val userId = user!!.path("id").asText()
        val roots = testNodes(data).filter {
            it.path("type").asText() == "root" && it.path("visible_for_students").asBoolean() &&
                userId in participants(data, it)
        }
        val terms = userCourseEditions(data, userId).keys
        JsonNodeFactory.instance.objectNode().apply {
            set<JsonNode>("tests", JsonNodeFactory.instance.objectNode().apply {
                terms.forEach { term ->
                    set<JsonNode>(term, JsonNodeFactory.instance.objectNode().apply {
                        roots.filter { it.path("term_id").asText() == term }.forEach { set<JsonNode>(it.path("id").asText(), rootJson(data, it)) }
                    })
                }
            })
            set<JsonNode>("terms", JsonNodeFactory.instance.objectNode().apply {
                terms.forEach { term -> set<JsonNode>(term, byId(data, "terms", term)) }
            })
        }
    },
    // The tests the user has a permission on.
    "services/crstests/lecturer2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        array(testNodes(data).filter { root ->
            root.path("type").asText() == "root" && root.path("permissions").has(userId) &&
                (params["active_terms_only"] != "true" ||
                    byId(data, "terms", root.path("term_id").asText())!!.path("is_active").asBoolean())
        }.map { root ->
            val limit = root.path("limit_to_groups")
            JsonNodeFactory.instance.objectNode().apply {
                set<JsonNode>("course_edition", courseEdition(data, root))
                put("is_limited_to_groups", limit.isArray)
                set<JsonNode>("class_groups", array(editionGroups(data, root).map { (unit, group) ->
                    JsonNodeFactory.instance.objectNode().put("course_unit_id", unit).put("number", group)
                }))
                set<JsonNode>("root", nodeBase(root))
            }
        })
    },
    "services/crstests/root_nodes" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        Keyed(ids(params.required("node_ids")).associateWith { id ->
            byId(data, "test_nodes", id)?.takeIf {
                it.path("type").asText() == "root" && role(data, it, user!!) != null
            }?.let { rootJson(data, it) }
        })
    },
    "services/crstests/node" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = testNode(data, params.required("node_id"))
        checkRole(data, node, user!!)
        fun json(node: ObjectNode): ObjectNode = nodeBase(node).apply {
            set<JsonNode>("course_edition", courseEdition(data, rootOf(data, node)))
            for (key in listOf("points_min", "points_max", "points_precision", "grade_type_id")) {
                node.get(key)?.let { set<JsonNode>(key.removeSuffix("_id"), it) }
            }
            if (params["recursive"] == "true") set<JsonNode>("subnodes", array(children(data, node).map { json(it) }))
        }
        json(node)
    },
    "services/crstests/node2" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = testNode(data, params.required("node_id"))
        node2(data, node, checkRole(data, node, user!!), user.path("id").asText(), params["fields"])
    },
    // How many students have each points value (or grade) of the node.
    "services/crstests/node_stats" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = testNode(data, params.required("node_id"))
        checkRole(data, node, user!!)
        val values: List<Pair<BigDecimal, String>> = when (node.path("type").asText()) {
            "oc" -> records(data, "test_grades", node).map {
                val value = gradeValue(data, node, it.path("order_key").asText())
                value.path("order_key").asText().toBigDecimal() to value.path("symbol").asText()
            }
            "pkt" -> records(data, "test_points", node).map { it.path("points").decimalValue().let { p -> p to p.plain() } }
            else -> participants(data, rootOf(data, node)).mapNotNull { studentPointsSum(data, node, it, false) }.map { it to it.plain() }
        }
        array(values.groupBy { it }.entries.sortedBy { it.key.first }.map { (value, given) ->
            JsonNodeFactory.instance.objectNode().put("value", value.second).put("number_of_values", given.size)
        })
    },
    // The calling student's own points, or grade, in a node (null when there is none).
    "services/crstests/student_point" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = testNode(data, params.required("node_id"))
        checkRole(data, node, user!!)
        records(data, "test_points", node).firstOrNull { it.path("student_id") == user.path("id") }
            ?.let { pointsJson(data, it, false) } ?: NullNode.instance
    },
    "services/crstests/student_grade" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = testNode(data, params.required("node_id"))
        checkRole(data, node, user!!)
        records(data, "test_grades", node).firstOrNull { it.path("student_id") == user.path("id") }
            ?.let { testGradeJson(data, node, it, false) } ?: NullNode.instance
    },
    "services/crstests/update_points" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = writableNode(data, params, user!!, "pkt")
        updateRecords(data, "test_points", node, params.required("new_points"), user) { record, change ->
            val points = change.path("points").takeUnless { it.isNull || it.asText().isBlank() }?.let {
                it.asText().toBigDecimalOrNull() ?: throw ApiError(400, "param_invalid", "Points must be a number: ${it.asText()}")
            } ?: return@updateRecords false
            if (points < node.path("points_min").decimalValue() || points > node.path("points_max").decimalValue() ||
                points.stripTrailingZeros().scale() > node.path("points_precision").asInt()) {
                throw ApiError(400, "param_invalid", "Points $points are outside the node's limits or precision.")
            }
            record.put("points", points).put("comment", change.path("comment").asText())
            true
        }
    },
    "services/crstests/update_grades" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val node = writableNode(data, params, user!!, "oc")
        updateRecords(data, "test_grades", node, params.required("new_grades"), user) { record, change ->
            val order = change.path("order").takeUnless { it.isNull }?.asText() ?: return@updateRecords false
            gradeValue(data, node, order)
            record.put("order_key", order).put("comment", change.path("public_comment").asText())
                .put("private_comment", change.path("private_comment").asText())
            true
        }
    },
    "services/crstests/change_root_node_properties" to changeProperties("root"),
    "services/crstests/change_folder_node_properties" to changeProperties("fld"),
    "services/crstests/change_grade_node_properties" to changeProperties("oc"),
    "services/crstests/change_task_node_properties" to changeProperties("pkt")
)

private fun testNodes(data: ObjectNode): List<ObjectNode> = data.path("test_nodes").map { it as ObjectNode }

private fun testNode(data: ObjectNode, id: String): ObjectNode =
    byId(data, "test_nodes", id) ?: throw ApiError(400, "object_not_found", "Test node $id not found.")

private fun rootOf(data: ObjectNode, node: ObjectNode): ObjectNode =
    if (node.path("type").asText() == "root") node else testNode(data, node.path("root_id").asText())

private fun children(data: ObjectNode, node: JsonNode): List<ObjectNode> =
    testNodes(data).filter { it.path("parent_id") == node.path("id") }.sortedBy { it.path("order").asInt() }

// The groups a test is for: those it is limited to, else every group of its course edition.
private fun editionGroups(data: ObjectNode, root: JsonNode): List<Pair<String, String>> {
    val limit = root.path("limit_to_groups")
    if (limit.isArray) return limit.map { it.path("course_unit_id").asText() to it.path("group_number").asText() }
    return data.path("course_units").filter {
        it.path("course_id") == root.path("course_id") && it.path("term_id") == root.path("term_id")
    }.flatMap { unit -> unit.path("groups").map { unit.path("id").asText() to it.path("number").asText() } }
}

private fun participants(data: ObjectNode, root: JsonNode): List<String> = editionGroups(data, root).flatMap { (unit, number) ->
    byId(data, "course_units", unit)?.path("groups")?.firstOrNull { it.path("number").asText() == number }
        ?.path("participant_ids")?.map { it.asText() }.orEmpty()
}.distinct()

private enum class Role { WRITE, READ, PARTICIPANT }

private fun role(data: ObjectNode, node: ObjectNode, user: ObjectNode): Role? {
    val root = rootOf(data, node)
    val userId = user.path("id").asText()
    return when (root.path("permissions").path(userId).asText()) {
        "write" -> Role.WRITE
        "read" -> Role.READ
        else -> if (userId in participants(data, root)) Role.PARTICIPANT else null
    }
}

private fun checkRole(data: ObjectNode, node: ObjectNode, user: ObjectNode): Role = role(data, node, user)
    ?: throw ApiError(403, "object_forbidden", "You have no access to test node ${node.path("id").asText()}.")

private fun person(data: ObjectNode, id: String): JsonNode = findUser(data, id)?.let {
    JsonNodeFactory.instance.objectNode().put("id", id).put("first_name", it.path("first_name").asText())
        .put("last_name", it.path("last_name").asText())
} ?: NullNode.instance

private fun BigDecimal.plain(): String = stripTrailingZeros().toPlainString()

private fun nodeBase(node: ObjectNode): ObjectNode = JsonNodeFactory.instance.objectNode().apply {
    val root = node.path("type").asText() == "root"
    put("id", node.path("id").asText())
    put("root_id", if (root) node.path("id").asText() else node.path("root_id").asText())
    set<JsonNode>("parent_id", if (root) NullNode.instance else node.path("parent_id"))
    for (key in listOf("order", "name", "description", "visible_for_students", "type")) {
        set<JsonNode>(key, node.get(key) ?: NullNode.instance)
    }
}

private fun rootJson(data: ObjectNode, root: ObjectNode): ObjectNode = nodeBase(root).apply {
    val limit = root.path("limit_to_groups")
    set<JsonNode>("limit_to_groups", if (limit.isArray) limit else JsonNodeFactory.instance.booleanNode(false))
    set<JsonNode>("course_edition", courseEdition(data, root))
}

private fun records(data: ObjectNode, list: String, node: JsonNode): List<ObjectNode> =
    data.path(list).filter { it.path("node_id") == node.path("id") }.map { it as ObjectNode }

private fun gradeValue(data: ObjectNode, node: JsonNode, orderKey: String): JsonNode =
    byId(data, "grade_types", node.path("grade_type_id").asText())?.path("values")
        ?.firstOrNull { it.path("order_key").asText() == orderKey }
        ?: throw ApiError(400, "param_invalid", "No grade with order $orderKey in this node's grade type.")

private fun pointsJson(data: ObjectNode, record: JsonNode, editable: Boolean): ObjectNode =
    JsonNodeFactory.instance.objectNode().apply {
        set<JsonNode>("points", record.path("points").takeIf { it.isNumber } ?: NullNode.instance)
        set<JsonNode>("automatic_points", NullNode.instance)
        put("comment", record.path("comment").textValue())
        set<JsonNode>("grader", person(data, record.path("grader_id").asText()))
        set<JsonNode>("student", person(data, record.path("student_id").asText()))
        set<JsonNode>("last_changed", record.get("last_changed")?.let { resolveDates(it) } ?: NullNode.instance)
        put("is_editable", editable)
    }

private fun testGradeJson(data: ObjectNode, node: JsonNode, record: JsonNode, lecturer: Boolean): ObjectNode =
    JsonNodeFactory.instance.objectNode().apply {
        set<JsonNode>("grade_value", record.path("order_key").textValue()?.let { gradeValue(data, node, it) } ?: NullNode.instance)
        set<JsonNode>("automatic_grade_value", NullNode.instance)
        put("comment", record.path("comment").textValue())
        if (lecturer) put("private_comment", record.path("private_comment").textValue())
        set<JsonNode>("grader", person(data, record.path("grader_id").asText()))
        set<JsonNode>("student", person(data, record.path("student_id").asText()))
        set<JsonNode>("last_changed", record.get("last_changed")?.let { resolveDates(it) } ?: NullNode.instance)
    }

private fun descendantTasks(data: ObjectNode, node: JsonNode): List<ObjectNode> = children(data, node).flatMap {
    if (it.path("type").asText() == "pkt") listOf(it) else descendantTasks(data, it)
}

// A student's points summed over the tasks below [node]; only tasks shown to students when
// [shownOnly]; null when they have points in none of them.
private fun studentPointsSum(data: ObjectNode, node: JsonNode, studentId: String, shownOnly: Boolean): BigDecimal? =
    descendantTasks(data, node).filter { !shownOnly || it.path("visible_for_students").asBoolean() }
        .mapNotNull { task -> records(data, "test_points", task).firstOrNull { it.path("student_id").asText() == studentId } }
        .map { it.path("points").decimalValue() }.takeIf { it.isNotEmpty() }?.reduce(BigDecimal::add)

// A node as node2 gives it to this user: a participant sees their own results in the nodes shown
// to students, a lecturer every participant's. Each subnode comes with the same fields.
private fun node2(data: ObjectNode, node: ObjectNode, role: Role, userId: String, fields: String?): ObjectNode =
    nodeBase(node).apply {
        val lecturer = role != Role.PARTICIPANT
        val shown = lecturer || node.path("visible_for_students").asBoolean()
        val editable = role == Role.WRITE
        val students = participants(data, rootOf(data, node)).filter { findUser(data, it) != null }
        set<JsonNode>("subnodes_deep", array(children(data, node).map { selectFields(node2(data, it, role, userId, fields), fields) }))
        when (node.path("type").asText()) {
            "pkt" -> set<JsonNode>("task_node_details", JsonNodeFactory.instance.objectNode().apply {
                for (key in listOf("points_min", "points_max", "points_precision")) set<JsonNode>(key, node.path(key))
                val points = records(data, "test_points", node)
                set<JsonNode>("students_points", points.firstOrNull { !lecturer && shown && it.path("student_id").asText() == userId }
                    ?.let { pointsJson(data, it, false) } ?: NullNode.instance)
                if (lecturer) set<JsonNode>("all_students_points", array(students.map { student ->
                    pointsJson(data, points.firstOrNull { it.path("student_id").asText() == student }
                        ?: JsonNodeFactory.instance.objectNode().put("student_id", student), editable)
                }))
            })
            "oc" -> set<JsonNode>("grade_node_details", JsonNodeFactory.instance.objectNode().apply {
                set<JsonNode>("grade_type", byId(data, "grade_types", node.path("grade_type_id").asText()))
                set<JsonNode>("algorithm_description", node.path("algorithm_description"))
                val grades = records(data, "test_grades", node)
                set<JsonNode>("students_grade", grades.firstOrNull { !lecturer && shown && it.path("student_id").asText() == userId }
                    ?.let { testGradeJson(data, node, it, false) } ?: NullNode.instance)
                if (lecturer) set<JsonNode>("all_students_grades", array(students.map { student ->
                    testGradeJson(data, node, grades.firstOrNull { it.path("student_id").asText() == student }
                        ?: JsonNodeFactory.instance.objectNode().put("student_id", student), true).put("is_editable", editable)
                }))
            })
            "fld" -> set<JsonNode>("folder_node_details", JsonNodeFactory.instance.objectNode().apply {
                val tasks = descendantTasks(data, node)
                put("points_min", tasks.sumOf { it.path("points_min").decimalValue() })
                put("points_max", tasks.sumOf { it.path("points_max").decimalValue() })
                put("points_precision", tasks.maxOfOrNull { it.path("points_precision").asInt() } ?: 0)
                val sum = if (lecturer || !shown) null else studentPointsSum(data, node, userId, true)
                set<JsonNode>("students_points", sum?.let { JsonNodeFactory.instance.objectNode().put("points", it) } ?: NullNode.instance)
            })
        }
    }

private fun writableNode(data: ObjectNode, params: Map<String, String>, user: ObjectNode, type: String): ObjectNode {
    val node = testNode(data, params.required("node_id"))
    if (node.path("type").asText() != type) {
        throw ApiError(400, "param_invalid", "Test node ${node.path("id").asText()} is not of type $type.")
    }
    if (checkRole(data, node, user) != Role.WRITE) {
        throw ApiError(403, "object_forbidden", "You may not change test node ${node.path("id").asText()}.")
    }
    return node
}

private val changedFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

// Applies each student's change in [changes] (a JSON object keyed by student id) to their record in
// [list]: [apply] fills the record and answers false when the change removes it. A change made
// against a last_changed that is no longer the record's is refused, as is one for a non-participant.
private fun updateRecords(data: ObjectNode, list: String, node: ObjectNode, changes: String, user: ObjectNode,
                          apply: (ObjectNode, JsonNode) -> Boolean): JsonNode {
    val parsed = runCatching { jacksonObjectMapper().readTree(changes) }.getOrNull()?.takeIf { it.isObject }
        ?: throw ApiError(400, "param_invalid", "Malformed changes: $changes")
    val students = participants(data, rootOf(data, node))
    val records = data.withArray(list)
    parsed.fields().forEach { (studentId, change) ->
        if (studentId !in students) throw ApiError(400, "param_invalid", "Student $studentId does not take this test.")
        val index = records.indexOfFirst { it.path("node_id") == node.path("id") && it.path("student_id").asText() == studentId }
        val stored = if (index < 0) null else resolveDates(records[index].path("last_changed")).textValue()
        if (stored != change.path("last_changed").textValue()) {
            throw ApiError(400, "modified_in_meantime", "The result of student $studentId has been modified in the meantime.")
        }
        val record = JsonNodeFactory.instance.objectNode().put("node_id", node.path("id").asText()).put("student_id", studentId)
        if (apply(record, change)) {
            record.put("grader_id", user.path("id").asText()).put("last_changed", LocalDateTime.now().format(changedFormat))
            if (index < 0) records.add(record) else records.set(index, record)
        } else if (index >= 0) {
            records.remove(index)
        }
    }
    return JsonNodeFactory.instance.objectNode().put("success", true)
}

private fun changeProperties(type: String) = Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
    val node = writableNode(data, params, user!!, type)
    params["visible_for_students"]?.let { node.put("visible_for_students", it == "true") }
    for (field in listOf("name", "description")) for (lang in listOf("pl", "en")) {
        params["${field}_$lang"]?.let { (node.get(field) as? ObjectNode ?: node.putObject(field)).put(lang, it) }
    }
    JsonNodeFactory.instance.objectNode().put("success", true)
}
