/*
 * Jackson matches the @JsonProperty strings, not the constant names, so "installment_plan_chosen"
 * gives INSTALLMENT_PLAN_CHOSEN and constants can be renamed freely.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of a payment, read from the API's lowercase "state". NOT_PAID is sent as "unpaid".
 */
enum class PaymentState {
    @JsonProperty("unpaid") NOT_PAID,
    @JsonProperty("single_payment") SINGLE_PAYMENT,
    @JsonProperty("installment_plan_chosen") INSTALLMENT_PLAN_CHOSEN,
    @JsonProperty("paid") PAID,
}
