/*
 * Links an EmploymentFaculty to a LangDict function value, both nullable with null defaults.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class EmploymentFunction(
        var faculty: EmploymentFaculty? = null,
        var function: LangDict? = null
) : Serializable {

}
