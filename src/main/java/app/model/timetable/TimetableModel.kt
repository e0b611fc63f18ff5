/*
 * Holds one fetched week of timetable entries with the user, building and course-unit maps needed
 * to resolve them, stamped with its fetch time.
 */
package app.model.timetable

import helpers.AnimationHelper
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import java.io.Serializable
import java.util.Calendar
import kotlin.jvm.Transient

data class TimetableModel(
    val date: Calendar,
    val timetable: List<Timetable>,
    val users: Map<String, User>,
    val locations: Map<String, Building>,
    val courseUnits: Map<String, CourseUnit>,
    @Transient var anotherWeekDate: Calendar? = null,
    @Transient var anotherWeekActivities: List<Timetable> = emptyList(),
    override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Timestamped, Serializable {
    /**
     * Java deserialization leaves transient fields null and skips Kotlin defaults, so this
     * restores the non-null empty list.
     */
    private fun readResolve(): Any {
        anotherWeekActivities = emptyList()
        return this
    }
}
