/*
 * Describes a grade scale: its id, localized name and permitted values.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.examrep

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class GradeType(var id: String? = null, var name: LangDict? = null, var values: List<GradeValue>? = null) : Serializable
