/*
 * Serializable faculty entry stored in a building model, with an optional name and logo URL.
 */
package app.buildings.model

import app.usos.models.LocalizedName
import java.io.Serializable

data class FacultyModel(
        var facultyId: String = "",
        var name: LocalizedName? = null,
        var logoUrl: String? = null
) : Serializable {

    companion object
}
