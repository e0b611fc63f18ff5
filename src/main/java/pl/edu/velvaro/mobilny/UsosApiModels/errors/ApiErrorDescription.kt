/*
 * Holds an API error body: error, reason and message strings, optional nested user messages and a
 * list of missing scopes.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.errors

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorDescription(
        val error: String? = null,
        val reason: String? = null,
        val message: String? = null,
        @JsonProperty("user_messages")
        val userMessages: ApiErrorUserMessages? = null,
        @JsonProperty("missing_scopes")
        val missingScopes: List<String>? = null
) : Serializable {

}
