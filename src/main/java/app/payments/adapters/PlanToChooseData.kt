/*
 * Holds a payment's id and installment plans, plus its type, description, currency, faculty and
 * default choice date, as one list entry.
 */
package app.payments.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentType

/**
 * Every property defaults to null; serializability comes through UnsettledPaymentItem.
 */
data class PlanToChooseData(
    var paymentId: String? = null,
    var installmentPlans: List<InstallmentPlan>? = null,
    var type: PaymentType? = null,
    var description: LangDict? = null,
    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
    var defaultChoiceDate: String? = null,
    override val header: Any? = null,
) : UnsettledPaymentItem
