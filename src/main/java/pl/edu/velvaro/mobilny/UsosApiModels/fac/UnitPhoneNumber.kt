/*
 * Pairs one unit phone number with an optional comment.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.fac

import java.io.Serializable

data class UnitPhoneNumber(
    var number: String? = null,
    var comment: String? = null
) : Serializable
