/*
 * Serializable class type name with optional alternative names, both null when built without
 * arguments.
 */
package app.course.model

import app.usos.models.LocalizedName
import java.io.Serializable

class ClassTypeNames (
    val name: LocalizedName?,
    val alternativeNames: List<LocalizedName>?
) : Serializable {
    constructor(): this(null, null)
}
