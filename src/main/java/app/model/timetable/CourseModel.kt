/*
 * Holds a course's ids, localized names and term as one serializable value nested in
 * ActivityModel.
 */
package app.model.timetable

import app.usos.models.LocalizedName
import java.io.Serializable

data class CourseModel(
    val id: String? = null,
    val unitId: String? = null,
    val name: LocalizedName? = null,
    val classtype: LocalizedName? = null,
    val classtypeId: String? = null,
    val termId: String? = null
) : Serializable
