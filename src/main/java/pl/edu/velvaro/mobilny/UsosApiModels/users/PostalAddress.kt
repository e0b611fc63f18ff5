/*
 * Holds an address string with a PostalAddressType and a LangDict label, which Jackson reads from
 * JSON key type_name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class PostalAddress(
        var type: PostalAddressType? = null,
        @JsonProperty("type_name") var typeName: LangDict? = null,
        var address: String? = null
) : Serializable
