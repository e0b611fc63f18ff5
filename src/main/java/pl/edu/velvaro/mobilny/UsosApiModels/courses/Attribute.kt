/*
 * Models one course attribute: a localized name with its localized values.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Both fields are nullable and default to null.
 */
data class Attribute(
	var name: LangDict? = null,
	var values: List<LangDict>? = null
) : Serializable
