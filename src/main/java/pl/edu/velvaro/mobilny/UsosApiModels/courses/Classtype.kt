/*
 * Pairs a class type id with its localized name, both optional.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class Classtype(
	val id: String? = null,
	val name: LangDict? = null
) : Serializable
