// A stand-in for the university's web API server, which can't be had here: the user's payments
// (their state, paid balance and installment plans), one payment, the user's remittances and how
// they were settled, the user's own bank accounts for paying, and choosing an installment plan, answered
// from stub-api-data-payments.json.
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal val paymentsEndpoints: Map<String, Endpoint> = mapOf(
    "services/payments/user_payments" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        array(userItems(data, "payments", user!!).map { paymentJson(data, it) })
    },
    "services/payments/payment" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        paymentJson(data, userPayment(data, user!!, params.required("id")))
    },
    "services/payments/user_remittances" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        array(userItems(data, "remittances", user!!).map { remittanceJson(data, it) })
    },
    "services/payments/user_accounts" to Endpoint(Auth.ACCESS_TOKEN) { _, user, data ->
        array(userItems(data, "payment_accounts", user!!).map { account ->
            account.deepCopy().apply {
                remove(listOf("user_id", "faculty_id", "currency_id"))
                set<JsonNode>("currency", currency(data, account))
                set<JsonNode>("faculty", faculty(data, account))
            }
        })
    },
    "services/payments/choose_installment_plan" to Endpoint(Auth.ACCESS_TOKEN) { params, user, data ->
        val payment = userPayment(data, user!!, params.required("payment_id"))
        val planId = params.required("plan_id")
        if (payment.hasNonNull("chosen_plan_id")) {
            throw ApiError(400, "plan_already_chosen", "An installment plan of payment ${payment.path("id").asText()} has already been chosen.")
        }
        if (payment.path("installment_plans").none { it.path("id").asText() == planId }) {
            throw ApiError(400, "object_not_found", "Payment ${payment.path("id").asText()} has no installment plan $planId.")
        }
        payment.put("chosen_plan_id", planId)
        payment.put("date_of_plan_choice", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        paymentJson(data, payment)
    }
)

private fun userItems(data: ObjectNode, list: String, user: JsonNode): List<ObjectNode> =
    data.path(list).filter { it.path("user_id").asText() == user.path("id").asText() }.map { it as ObjectNode }

private fun userPayment(data: ObjectNode, user: ObjectNode, id: String): ObjectNode =
    userItems(data, "payments", user).firstOrNull { it.path("id").asText() == id }
        ?: throw ApiError(400, "object_not_found", "Payment $id not found.")

private fun faculty(data: ObjectNode, item: JsonNode): JsonNode =
    byId(data, "faculties", item.path("faculty_id").asText())?.let { faculty ->
        JsonNodeFactory.instance.objectNode().put("id", faculty.path("id").asText()).set<JsonNode>("name", faculty.path("name"))
    } ?: NullNode.instance

private fun currency(data: ObjectNode, item: JsonNode): JsonNode = data.path("currencies").path(item.path("currency_id").asText())

private fun money(value: BigDecimal): BigDecimal = value.setScale(2)

private fun decimal(node: JsonNode): BigDecimal = node.decimalValue()

// The total due: the amount plus the interest charged after the deadline.
private fun total(payment: JsonNode): BigDecimal = decimal(payment.path("amount")) + decimal(payment.path("interest"))

// What each remittance paid of each payment: a payment's remittances, oldest first, pay it off
// until its total is reached; what a remittance had left over stays with it.
private fun settlement(data: ObjectNode, payment: JsonNode): List<Pair<JsonNode, BigDecimal>> {
    var due = total(payment)
    return resolveDates(data.path("remittances"))
        .filter { it.path("payment_id").asText() == payment.path("id").asText() }
        .sortedBy { it.path("date").asText() }
        .map { remittance ->
            val used = decimal(remittance.path("amount")).min(due)
            due -= used
            remittance to used
        }
}

private fun remittanceJson(data: ObjectNode, remittance: JsonNode): ObjectNode {
    val payment = remittance.path("payment_id").textValue()?.let { byId(data, "payments", it) }
    val used = payment?.let { settlement(data, it).first { (r, _) -> r.path("id") == remittance.path("id") }.second } ?: BigDecimal.ZERO
    val remaining = decimal(remittance.path("amount")) - used
    return (resolveDates(remittance) as ObjectNode).apply {
        remove(listOf("user_id", "payment_id", "faculty_id", "currency_id"))
        put("remaining", money(remaining))
        put("is_settled", remaining.signum() == 0)
        // Money beyond what its payment asked for is an overpayment; money paid towards no payment
        // is not settled yet.
        put("status", when {
            remaining.signum() == 0 -> "ROZLICZONA"
            payment != null -> "NADPLATA"
            else -> "NIEROZLICZONA"
        })
        set<JsonNode>("currency", currency(data, remittance))
        set<JsonNode>("faculty", faculty(data, remittance))
    }
}

private fun paymentJson(data: ObjectNode, payment: ObjectNode): ObjectNode {
    val paid = settlement(data, payment).fold(BigDecimal.ZERO) { sum, (_, used) -> sum + used }
    val currency = currency(data, payment)
    val plans = payment.path("installment_plans").map { plan ->
        (plan as ObjectNode).deepCopy().apply { set<JsonNode>("currency", currency) }
    }
    val chosen = plans.firstOrNull { it.path("id").asText() == payment.path("chosen_plan_id").asText() }
    return (resolveDates(payment) as ObjectNode).apply {
        remove(listOf("user_id", "faculty_id", "currency_id", "amount", "installment_plans", "chosen_plan_id"))
        put("total_amount", money(total(payment)))
        put("saldo_amount", money(paid))
        put("state", when {
            chosen != null -> "installment_plan_chosen"
            paid >= total(payment) -> "paid"
            plans.isNotEmpty() -> "unpaid"
            else -> "single_payment"
        })
        set<JsonNode>("chosen_installment_plan", chosen?.let { resolveDates(it) } ?: NullNode.instance)
        // Plans may be chosen from only while none is chosen.
        set<JsonNode>("available_installment_plans", if (chosen == null) resolveDates(array(plans)) else array(emptyList()))
        set<JsonNode>("currency", currency)
        set<JsonNode>("faculty", faculty(data, payment))
        // Paid into the user's own account at the payment's faculty, in its currency.
        put("account_number", data.path("payment_accounts").firstOrNull {
            it.path("user_id") == payment.path("user_id") &&
                it.path("faculty_id") == payment.path("faculty_id") && it.path("currency_id") == payment.path("currency_id")
        }?.path("account_number")?.textValue())
        set<JsonNode>("remittances", array(resolveDates(data.path("remittances"))
            .filter { it.path("payment_id").asText() == payment.path("id").asText() }
            .map { remittanceJson(data, it) }))
    }
}
