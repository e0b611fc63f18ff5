/*
 * Holds an installment plan read from JSON by Jackson.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * isDefault holds the JSON "is_default" value as a String, not a Boolean.
 */
data class InstallmentPlan(
    var id: String? = null,
    @JsonProperty("is_default")
    var isDefault: String? = null,
    var currency: PaymentCurrency? = null,
    var installments: List<Installment>? = null
) : Serializable
