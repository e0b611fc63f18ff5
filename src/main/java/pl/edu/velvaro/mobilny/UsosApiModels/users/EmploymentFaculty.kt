/*
 * Pairs a faculty id with its LangDict name; both fields may stay null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class EmploymentFaculty(
        var id: String? = null,
        var name: LangDict? = null
) : Serializable {

}
