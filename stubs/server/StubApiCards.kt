// A stand-in for the university's web API server, which can't be had here: the signed-in user's
// ID cards (cards/user) and their mobile ID card (cards/mcard): its orders, ordering one
// (cards/make_mcard_order, kept as a pending order) and revoking a ready or received one
// (cards/revoke_mcard), answered from stub-api-data-cards.json.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal val cardsEndpoints: Map<String, Endpoint> = mapOf(
    "services/cards/user" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        array(userCards(data, user!!).map { card ->
            (card as ObjectNode).deepCopy().apply {
                remove("user_id")
                set<JsonNode>("user", JsonNodeFactory.instance.objectNode().apply {
                    listOf("id", "first_name", "last_name").forEach { set<JsonNode>(it, user.path(it)) }
                })
            }
        })
    },
    "services/cards/mcard" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        JsonNodeFactory.instance.objectNode().apply {
            set<JsonNode>("why_cannot_order", whyCannotOrder(data, user!!) ?: NullNode.instance)
            set<JsonNode>("why_cannot_revoke", whyCannotRevoke(data, user) ?: NullNode.instance)
            set<JsonNode>("orders", array(orders(data, user).map { order ->
                (order as ObjectNode).deepCopy().apply { remove("user_id") }
            }))
        }
    },
    // A new order waits for the card office: pending, with no token or password yet.
    "services/cards/make_mcard_order" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        whyCannotOrder(data, user!!)?.let { throw ApiError(400, "mcard_order_refused", it.path("en").asText()) }
        val stored = (data.get("mcard_orders") as? ArrayNode) ?: data.putArray("mcard_orders")
        stored.addObject().apply {
            put("id", ((stored.maxOfOrNull { it.path("id").asInt() } ?: 0) + 1).toString())
            put("user_id", user.path("id").asText())
            put("order_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")))
            put("status", "pending")
            putNull("token")
            putNull("distribution_pass")
            set<JsonNode>("student_number", user.path("student_number"))
            putNull("expiration_date")
        }
        JsonNodeFactory.instance.objectNode().put("success", true)
    },
    "services/cards/revoke_mcard" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val id = params.required("order_id")
        val order = data.path("mcard_orders").firstOrNull {
            it.path("id").asText() == id && it.path("user_id").asText() == user!!.path("id").asText()
        } as ObjectNode? ?: throw ApiError(400, "object_not_found", "mCard order $id not found.")
        if (order.path("status").asText() !in listOf("ready", "received")) {
            throw ApiError(400, "mcard_revoke_refused", "Only a ready or received mCard can be revoked.")
        }
        order.put("status", "revoked")
        JsonNodeFactory.instance.objectNode().put("success", true)
    }
)

private fun userCards(data: ObjectNode, user: JsonNode): List<JsonNode> =
    resolveDates(data.path("cards")).filter { it.path("user_id").asText() == user.path("id").asText() }

private fun orders(data: ObjectNode, user: JsonNode): List<JsonNode> =
    resolveDates(data.path("mcard_orders")).filter { it.path("user_id").asText() == user.path("id").asText() }

private fun reason(en: String, pl: String): JsonNode = JsonNodeFactory.instance.objectNode().put("pl", pl).put("en", en)

// An mCard needs a valid student card, and one order at a time: a received or failed one may be
// followed by a new order.
private fun whyCannotOrder(data: ObjectNode, user: JsonNode): JsonNode? {
    val today = LocalDate.now().toString()
    return when {
        userCards(data, user).none { it.path("type").asText() == "student" && it.path("expiration_date").asText() >= today } ->
            reason("You have no valid student ID card.", "Nie masz ważnej legitymacji studenckiej.")
        orders(data, user).any { it.path("status").asText() in listOf("pending", "in_progress", "ready") } ->
            reason("Your earlier order is still being handled.", "Twoje wcześniejsze zamówienie jest w realizacji.")
        else -> null
    }
}

private fun whyCannotRevoke(data: ObjectNode, user: JsonNode): JsonNode? =
    if (orders(data, user).any { it.path("status").asText() in listOf("ready", "received") }) null
    else reason("You have no mCard to revoke.", "Nie masz mLegitymacji do unieważnienia.")
