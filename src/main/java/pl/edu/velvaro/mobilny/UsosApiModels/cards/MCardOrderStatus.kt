/*
 * Jackson matches the status by @JsonProperty, so "in_progress" becomes IN_PROGRESS; renaming a
 * constant leaves parsing unchanged, but editing a string changes which input is accepted.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * State of an mCard order, read from the API's snake_case "status".
 */
enum class MCardOrderStatus {
    @JsonProperty("pending") PENDING,
    @JsonProperty("in_progress") IN_PROGRESS,
    @JsonProperty("ready") READY,
    @JsonProperty("received") RECEIVED,
    @JsonProperty("revoked") REVOKED,
    @JsonProperty("error") ERROR,
}
