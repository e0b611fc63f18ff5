package app.payments.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentType

/**
 * Every property defaults to null. Serializability comes from UnsettledPaymentItem.
 */
data class PaymentItem(
    var saldo: Double? = null,
    var type: PaymentType? = null,
    var description: LangDict? = null,
    var paymentDeadline: String? = null,
    var interest: Double? = null,
    var totalAmount: Double? = null,
    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
    var accountNumber: String? = null,
    override val header: Any? = null,
    ) : UnsettledPaymentItem
