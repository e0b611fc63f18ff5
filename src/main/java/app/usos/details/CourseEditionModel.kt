package app.usos.details

import app.usos.models.LocalizedName
import java.io.Serializable

/**
 * A course edition a person conducts or coordinates: the course, its name and the term.
 */
data class CourseEditionModel(
    val courseId: String? = null,
    val termId: String? = null,
    val courseName: LocalizedName? = null
) : Serializable
