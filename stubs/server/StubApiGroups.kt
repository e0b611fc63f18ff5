// A stand-in for the university's web API server, which can't be had here: the user's class
// groups by term (groups/user) and terms by id (terms/terms), answered from its data.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.POJONode

internal val groupsEndpoints: Map<String, Endpoint> = mapOf(
    "services/groups/user" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val userId = user!!.path("id").asText()
        val activeOnly = params["active_terms"] == "true"
        val groupPage = dataEndpoints.getValue("services/groups/group").handler
        // The groups the user teaches or attends, per term; "fields" selects within each group.
        val groups = data.path("course_units").flatMap { unit ->
            unit.path("groups").filter { group ->
                (group.path("lecturer_ids") + group.path("participant_ids")).any { it.asText() == userId }
            }.map { group ->
                val relation = if (group.path("lecturer_ids").any { it.asText() == userId }) "lecturer" else "participant"
                val answer = groupPage(mapOf("course_unit_id" to unit.path("id").asText(), "group_number" to group.path("number").asText()), user, data) as ObjectNode
                unit.path("term_id").asText() to selectFields(answer.put("relationship_type", relation), params["fields"])
            }
        }.filter { (term, _) -> !activeOnly || byId(data, "terms", term)!!.path("is_active").asBoolean() }
            .groupBy({ it.first }, { it.second })
        val answer = JsonNodeFactory.instance.objectNode().apply {
            set<JsonNode>("groups", JsonNodeFactory.instance.objectNode().apply {
                groups.forEach { (term, list) -> set<JsonNode>(term, array(list)) }
            })
            set<JsonNode>("terms", array(groups.keys.map { resolveDates(byId(data, "terms", it)!!) }))
        }
        // Already selected: wrapped so the server's "fields" pass leaves the terms whole.
        POJONode(answer)
    },
    "services/terms/terms" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        Keyed(ids(params.required("term_ids")).associateWith { byId(data, "terms", it) })
    }
)
