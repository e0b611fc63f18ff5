/*
 * Describes one course as read from JSON, with Jackson's JsonProperty mapping snake_case keys onto
 * camelCase properties. Every field is a nullable var that defaults to null, so a missing key
 * leaves its property null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.Term

/**
 * The JSON key "terms" fills termsConducted; no property is named terms.
 */
data class Course(
	var id: String? = null,
	var name: LangDict? = null,
	var attributes: List<Attribute>? = null,
	var description: LangDict? = null,
	@JsonProperty("short_description")
	var shortDescription: LangDict? = null,
	@JsonProperty("fac_id")
	var facId: String? = null,
	@JsonProperty("terms")
	var termsConducted: List<Term>? = null,
	@JsonProperty("homepage_url")
	var homepageUrl: String? = null
) : Serializable
