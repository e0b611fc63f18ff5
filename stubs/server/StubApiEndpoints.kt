// A stand-in for the university's web API server, which can't be had here: the table of data
// endpoints it answers, and the "fields" selection every JSON answer goes through.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode

// How a call must be signed. OPTIONAL: unsigned, consumer only, or an access token.
internal enum class Auth { NONE, OPTIONAL, CONSUMER, REQUEST_TOKEN, ACCESS_TOKEN }

// A handler gets the call's parameters (query, form body and OAuth header ones), the user whose
// access token signed the call (or null) and the server's in-memory data, which it may change.
// It answers a JsonNode (sent as JSON, after "fields" selection) or a TextReply.
internal typealias Handler = (params: Map<String, String>, user: ObjectNode?, data: ObjectNode) -> Any

internal class Endpoint(val auth: Auth, val handler: Handler)

internal class TextReply(val text: String, val status: Int = 200, val location: String? = null)

internal class ApiError(val status: Int, val error: String, override val message: String) : RuntimeException(message)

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
        data.path("guide").firstOrNull { it.path("id").asText() == id }
            ?: throw ApiError(400, "object_not_found", "Chapter $id not found.")
    }
)

// Keeps only the keys named in a selector such as "id|name|programmes[id|programme[name]]". A
// sub-selector applies to an object, or to each object of an array. Named keys that are not
// there are left out. No selector (or a blank one) keeps the node whole.
internal fun selectFields(node: JsonNode, fields: String?): JsonNode =
    if (fields.isNullOrBlank()) node else select(node, parseFields(fields))

private class Selector : LinkedHashMap<String, Selector?>()

private fun select(node: JsonNode, selector: Selector): JsonNode = when (node) {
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
