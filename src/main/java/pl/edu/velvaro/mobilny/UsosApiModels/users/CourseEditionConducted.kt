/*
 * Groups an id with a Term and a Course; every field is nullable and defaults to null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course

data class CourseEditionConducted(
        var id: String? = null,
        var term: Term? = null,
        var course: Course? = null
) : Serializable {

}
