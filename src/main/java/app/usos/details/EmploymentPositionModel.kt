/*
 * Turns API employment data into serializable models for display, merging positions and functions
 * into one list.
 */
package app.usos.details

import app.usos.models.LocalizedName
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.users.EmploymentFunction
import pl.edu.velvaro.mobilny.UsosApiModels.users.EmploymentPosition

/**
 * One position (or function) of an employee at a faculty, as shown on the person's page.
 */
data class EmploymentPositionModel(
    val facultyId: String? = null,
    val facultyName: LocalizedName? = null,
    val positionName: LocalizedName? = null,
    val logoUrl: String? = null
) : Serializable {
    companion object {
        /**
         * The positions first, then the functions (when given), in the order the API sent them.
         */
        fun fromEmploymentPositions(
            positions: List<EmploymentPosition>,
            functions: List<EmploymentFunction>?
        ): List<EmploymentPositionModel> =
            positions.map {
                // A position without a faculty gives a null facultyId and passes null to
                // fromLangDict for the faculty name.
                EmploymentPositionModel(
                    it.faculty?.id,
                    LocalizedName.fromLangDict(it.faculty?.name),
                    LocalizedName.fromLangDict(it.position?.name),
                    it.logoUrl
                )
            } + functions.orEmpty().map {
                // Functions carry no logo, so logoUrl keeps its null default.
                EmploymentPositionModel(
                    it.faculty?.id,
                    LocalizedName.fromLangDict(it.faculty?.name),
                    LocalizedName.fromLangDict(it.function)
                )
            }
    }
}
