/*
 * Ties an EmploymentFaculty to a Position and a logo URL string, all nullable.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

data class EmploymentPosition(
        var faculty: EmploymentFaculty? = null,
        var position: Position? = null,
        var logoUrl: String? = null
) : Serializable {

}
