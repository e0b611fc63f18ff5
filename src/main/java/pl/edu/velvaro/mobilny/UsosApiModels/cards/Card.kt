/*
 * Models one card record read from JSON by Jackson, with the JSON's snake_case keys mapped onto
 * camelCase properties through JsonProperty.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every parameter defaults to null, so Kotlin also emits a no-arg constructor and any absent key
 * leaves its property null; both dates stay raw strings.
 */
data class Card (
        var id: String? = null,
        var user: User? = null,

        @JsonProperty("contact_chip_uid")
        var contactChipUid: String? = null,

        @JsonProperty("contactless_chip_uid")
        var contactlessChipUid: String? = null,

        @JsonProperty("barcode_number")
        var barcodeNumber: String? = null,

        var type: CardType? = null,

        @JsonProperty("expiration_date")
        var expirationDate: String? = null,

        @JsonProperty("date_of_issue")
        var issueDate: String? = null
): Serializable
