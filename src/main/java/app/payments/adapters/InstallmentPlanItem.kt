/*
 * Holds what a plan card needs for one installment plan of a payment, as a mutable, serializable
 * list entry. header has no default, so every constructor call must pass it.
 */
package app.payments.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Installment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentType

data class InstallmentPlanItem(
    var isPlanChosen: Boolean,
    var dateOfPlanChoice: String?,
    var paymentId: String?,
    var installmentPlanId: String?,
    var type: PaymentType?,
    var currency: PaymentCurrency?,
    var installments: List<Installment>?,
    var defaultChoiceDate: String?,
    var isDefault: String?,
    override val header: Any?
) : Serializable, GenericListItem
