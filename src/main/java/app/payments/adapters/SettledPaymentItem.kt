package app.payments.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.UsosApiModels.payments.PaymentType
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance

/**
 * All properties default to null. Unlike the other payment items, this implements Serializable and
 * GenericListItem directly rather than through UnsettledPaymentItem.
 */
data class SettledPaymentItem(
    var type: PaymentType? = null,
    var description: LangDict? = null,
    val paymentDeadline: String? = null,
    var saldo: Double? = null,
    var totalAmount: Double? = null,
    var currency: PaymentCurrency? = null,
    var faculty: Unit? = null,
    var remittances: List<Remittance>? = null,
    override val header: Any? = null,
) : Serializable, GenericListItem
