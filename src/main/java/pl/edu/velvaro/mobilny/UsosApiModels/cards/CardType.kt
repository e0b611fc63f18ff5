/*
 * Jackson matches API strings by @JsonProperty rather than by constant name; any other string
 * matches no constant.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kind of an electronic ID card, read from the API's lowercase "type".
 */
enum class CardType {
    @JsonProperty("student") STUDENT,
    @JsonProperty("staff") STAFF,
    @JsonProperty("phd") PHD,
    @JsonProperty("limited") LIMITED,
}
