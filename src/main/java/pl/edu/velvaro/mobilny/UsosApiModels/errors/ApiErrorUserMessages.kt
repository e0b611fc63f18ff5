/*
 * Carries the LangDict texts nested in ApiErrorDescription.userMessages: one under generic_message
 * and one per string key in fields, each nullable.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.errors

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorUserMessages(
        @JsonProperty("generic_message")
        val genericMessage: LangDict? = null,
        val fields: Map<String, LangDict>? = null
) : Serializable
