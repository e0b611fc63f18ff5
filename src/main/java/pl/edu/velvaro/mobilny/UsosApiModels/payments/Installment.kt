/*
 * Holds one installment of a payment plan, read from JSON by Jackson.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * amount defaults to 0.0 rather than null when its key is absent.
 */
data class Installment(
    var amount: Double? = 0.0,
    @JsonProperty("payment_date")
    var paymentDate: String? = null,
    var description: LangDict? = null,
    @JsonProperty("installment_plan_id")
    var installmentPlanId: String? = null,
    var number: Int? = null
) : Serializable
