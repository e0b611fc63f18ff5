/*
 * Holds one payment record: its amount, remaining sum, status, settlement flag, date, currency and
 * faculty. Java serialization is enabled, and Jackson reads the JSON key is_settled into
 * isSettled.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit

/**
 * Every parameter has a null default, so the class gets a no-argument constructor and any missing
 * key stays null.
 */
data class Remittance(
        var id: String? = null,
        var remaining: Double? = null,
        var description: LangDict? = null,
        var amount: Double? = null,
        var status: String? = null,
        @JsonProperty("is_settled")
        var isSettled: Boolean? = null,
        var date: String? = null,
        var currency: PaymentCurrency? = null,
        var faculty: Unit? = null
) : Serializable
