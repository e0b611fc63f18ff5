/*
 * Holds a payment account that Jackson reads from JSON, mapping the key "name" to accountName.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit

/**
 * Unknown keys are ignored rather than failing the read; absent keys leave fields null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Account(
    @JsonProperty("account_number")
    var accountNumber: String? = null,
    @JsonProperty("name")
    var accountName: LangDict? = null,
    var faculty: Unit? = null,
    var currency: PaymentCurrency? = null
) : Serializable
