/*
 * Payment category with an optional id and a localized description, both defaulting to null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.payments

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class PaymentType(
    var description: LangDict? = null,
    var id: String? = null
) : Serializable
