/*
 * Describes an organisational unit parsed from JSON, with phone numbers given both as plain
 * strings and as number-comment pairs; path nests further Unit objects.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.fac

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.PhotoUrls

/**
 * Unlike the other properties, isPublic defaults to false rather than null when its key is absent.
 */
data class Unit(
    var id: String? = null,
    var name: LangDict? = null,
    @JsonProperty("phone_numbers") var phoneNumbers: List<String>? = null,
    @JsonProperty("phone_numbers2") var phoneNumbers2: List<UnitPhoneNumber>? = null,
    @JsonProperty("postal_address") var postalAddress: String? = null,
    @JsonProperty("is_public") var isPublic: Boolean = false,
    var path: List<Unit>? = null,
    @JsonProperty("profile_url") var webPageUrl: String? = null,
    @JsonProperty("logo_urls") var logoUrls: PhotoUrls? = null
) : Serializable
