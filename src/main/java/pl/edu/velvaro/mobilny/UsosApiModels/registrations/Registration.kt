/*
 * Holds one registration's id and its localized description, message and status texts, all
 * read-only and null by default.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.registrations

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class Registration(
    val id: String? = null,
    val description: LangDict? = null,
    val message: LangDict? = null,
    val status: LangDict? = null
) : Serializable
