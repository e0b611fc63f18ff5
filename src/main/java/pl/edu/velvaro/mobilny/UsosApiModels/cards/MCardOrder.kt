/*
 * Models a single order read from JSON, with snake_case keys mapped to camelCase properties by
 * JsonProperty.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * All values are nullable and default to null; dates stay as unparsed strings, and
 * errorDescription is a LangDict rather than plain text.
 */
data class MCardOrder(
        var id: String? = null,

        @JsonProperty("order_date")
        var orderDate: String? = null,

        var status: MCardOrderStatus? = null,

        @JsonProperty("error_description")
        var errorDescription: LangDict? = null,

        var token: String? = null,

        @JsonProperty("distribution_pass")
        var distributionPass: String? = null,

        @JsonProperty("student_number")
        var studentNumber: String? = null,

        @JsonProperty("expiration_date")
        var expirationDate: String? = null,
): Serializable
