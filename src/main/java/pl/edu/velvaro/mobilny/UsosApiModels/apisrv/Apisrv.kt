/*
 * Holds descriptive data about an API server and its institution, with Jackson mapping the
 * snake_case JSON keys onto the properties. Every property is nullable and defaults to null, so an
 * absent key leaves it null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.apisrv

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor on the
 * JVM, and the unannotated version maps to the key version.
 */
data class Apisrv(

        @JsonProperty("base_url")
        var baseUrl: String? = null,

        var version: String? = null,

        @JsonProperty("machine_version")
        var machineVersion: String? = null,

        @JsonProperty("usos_schema_version")
        var schemaVersion: String? = null,

        @JsonProperty("institution_name")
        var institutionName: LangDict? = null,

        @JsonProperty("institution")
        var institution: Unit? = null,

        @JsonProperty("contact_emails")
        var contactEmails: List<String>? = null,

        @JsonProperty("schac_id")
        var schacId: String? = null,

        @JsonProperty("mcards_support")
        var mcardsSupport: Boolean? = null

) : Serializable
