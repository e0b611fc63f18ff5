/*
 * Pairs a phone number string with an optional localized comment; both may be null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.phones

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class PhoneNumber(
        var number: String? = null,
        var comment: LangDict? = null
) : Serializable
