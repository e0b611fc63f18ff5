/*
 * Serializable snapshot of payments, accounts and remittances, each null when absent, that records
 * through Timestamped when it was made. The timestamp defaults to the construction time and can be
 * reassigned. copy() keeps the existing timestamp unless a new one is given.
 */
package app.payments.model

import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Account
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance

data class PaymentsModel(
    val payments: List<Payment>? = null,
    val accounts: List<Account>? = null,
    val remittances: List<Remittance>? = null,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
