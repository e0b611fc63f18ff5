/*
 * Currency with an id and a localized name; both fields are non-null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class PaymentCurrency(
    var name: LangDict,
    var id: String
) : Serializable
