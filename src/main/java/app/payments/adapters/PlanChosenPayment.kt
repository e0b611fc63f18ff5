/*
 * List entry for unsettled payments that carries the chosen InstallmentPlan together with the
 * payment's type, description, currency, choice date and faculty. Every property defaults to null.
 * The faculty's Unit is the imported fac model type, not Kotlin's Unit.
 */
package app.payments.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentType

data class PlanChosenPayment(
    var chosenPlan: InstallmentPlan? = null,
    var type: PaymentType? = null,
    var description: LangDict? = null,
    var currency: PaymentCurrency? = null,
    var dateOfPlanChoice: String? = null,
    var faculty: Unit? = null,
    override val header: Any? = null
) : UnsettledPaymentItem
