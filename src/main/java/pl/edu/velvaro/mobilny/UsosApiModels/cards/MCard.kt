/*
 * Groups localized reasons that block ordering or revoking with the list of orders, each field
 * null when absent from the JSON.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class MCard(
        @JsonProperty("why_cannot_order")
        var whyCannotOrder: LangDict? = null,

        @JsonProperty("why_cannot_revoke")
        var whyCannotRevoke: LangDict? = null,

        var orders: List<MCardOrder>? = null
): Serializable
