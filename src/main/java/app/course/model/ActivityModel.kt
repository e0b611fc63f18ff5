/*
 * Converts timetable course editions, plus an optional building map keyed by building id, into
 * serializable activity records. fromTimetable maps each edition to one ActivityModel, copying its
 * times, class type, group and course unit ids. It also builds a RoomInfo whose coordinates come
 * from the matching building's location.
 */
package app.course.model

import app.usos.models.GeoPoint
import app.usos.models.LocalizedName
import app.usos.models.RoomInfo
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.tt.TimetableCourseEdition
import java.io.Serializable

/**
 * All seven fields are nullable, and startDate and endDate hold the edition's start and end time
 * strings unchanged.
 */
data class ActivityModel
(
    val startDate: String?,
    val endDate: String?,
    val activityLocation: RoomInfo?,
    val classTypeName: LocalizedName?,
    val classTypeId: String?,
    val groupNumber: String?,
    val courseUnitId: String?
) : Serializable {
    // The no-argument constructor gives a record whose fields are all null.
    constructor(): this(null, null, null, null, null, null, null)

    companion object {
        // Null editions are skipped.
        @JvmStatic
        fun fromTimetable(
            editions: List<TimetableCourseEdition?>?,
            buildings: Map<String, Building>?
        ): List<ActivityModel> {
            // A null list is treated as empty, so the result is then an empty list.
            val eds = editions.orEmpty()
            return eds.mapNotNull { edition ->
                val location = buildings?.get(edition?.buildingId)?.location
                // Output keeps input order, one record per non-null edition. Name fields always
                // get a LocalizedName, whose pl and en texts are null when the edition lacks them.
                if (edition == null)
                    null
                else
                    ActivityModel(
                        edition.startTime,
                        edition.endTime,
                        RoomInfo(
                            edition.buildingId,
                            edition.roomNumber,
                            null,
                            LocalizedName(edition.buildingName?.pl,
                                edition.buildingName?.en),
                            if (location == null)
                                null
                            else
                                GeoPoint(location.longitude, location.latitude)),
                        LocalizedName(edition.classTypeName?.pl,
                            edition.classTypeName?.en),
                        edition.classTypeId,
                        edition.groupNumber,
                        edition.courseUnitId)
            }
        }
    }
}
