/*
 * Holds one building record read from JSON, with each snake_case key bound to its camelCase
 * property by @JsonProperty. Every property is nullable and defaults to null, so a missing key
 * leaves it null and the class can be built with no arguments. Phone numbers come both as plain
 * strings and as PhoneNumber objects, in separate fields.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.geo

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.phones.PhoneNumber

data class Building(
        var name: LangDict? = null,
        var id: String? = null,

        var location: Location? = null,
        @JsonProperty("postal_address")
        var postalAddress: String? = null,

        @JsonProperty("campus_name")
        var campusName: LangDict? = null,

        @JsonProperty("phone_numbers")
        var phoneNumbers: List<String>? = null,

        @JsonProperty("related_faculties")
        var relatedFaculties: List<Unit>? = null,

        @JsonProperty("marker_style")
        var marker: Map<String, String>? = null,

        @JsonProperty("erp_id")
        var erpId: String? = null,

        @JsonProperty("all_phone_numbers")
        var allPhoneNumbers: List<PhoneNumber>? = null,

        var rooms: List<Room>? = null
) : Serializable
