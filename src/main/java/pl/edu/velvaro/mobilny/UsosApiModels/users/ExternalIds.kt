/*
 * Jackson binds pbnId to the JSON key pbn_id; orcid maps by its own name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class ExternalIds(
        var orcid: String? = null,
        @JsonProperty("pbn_id") var pbnId: String? = null
) : Serializable
