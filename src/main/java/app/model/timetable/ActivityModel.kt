/*
 * Builds display-ready activity records from raw timetable API entries by joining each entry with
 * the user, building and course-unit maps keyed by id. fromTimetables walks the list once and
 * packs each entry into an ActivityModel with a nested CourseModel and RoomInfo, keeping the raw
 * entry in the timetable field. Any of the maps may be null, and then the fields drawn from it
 * stay null or empty.
 */
package app.model.timetable

import app.calendar.localizedText
import app.usos.models.GeoPoint
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import app.usos.models.RoomInfo
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Location
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ActivityType
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import java.io.Serializable

/**
 * Every field defaults to null or an empty list, so an entry whose lookups fail still yields a
 * model.
 */
data class ActivityModel(
    val activityType: ActivityType? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val groupNumber: String? = null,
    val course: CourseModel? = null,
    val name: LangDict? = null,
    val classTypeId: String? = null,
    val classTypeName: LangDict? = null,
    val postalAddress: String? = null,
    val buildingName: String? = null,
    val activityLocation: RoomInfo? = null,
    val lecturers: List<Lecturer> = emptyList(),
    val relatedUsers: List<Lecturer> = emptyList(),
    val timetable: Timetable? = null
) : Serializable {
    companion object{
        fun fromTimetables(
            timetable: List<Timetable>?,
            users: Map<String, User>?,
            buildings: Map<String, Building>?,
            courseUnits: Map<String, CourseUnit>?
        ): List<ActivityModel>{
            // A null list gives an empty result, and null entries are dropped because
            // activity?.let yields null and mapNotNull skips it.
            return timetable.orEmpty().mapNotNull{activity ->
                val location = buildings?.get(activity?.buildingId)?.location
                val courseUnit = courseUnits?.get(activity?.unitId)
                val postalAddress = buildings?.get(activity?.buildingId)?.postalAddress
                val buildingName = buildings?.get(activity?.buildingId)?.name
                val buildingNameText = buildingName.localizedText()
                activity?.let {
                ActivityModel(
                    activityType = activity?.type,
                    startTime = activity?.startTime,
                    endTime = activity?.endTime,
                    groupNumber = activity?.groupNumber,
                    course = activity?.run {
                        CourseModel(
                            id = courseId,
                            unitId = courseUnit?.id,
                            name = LocalizedName(pl = courseName?.pl, en = courseName?.en),
                            classtype = LocalizedName(pl = classtypeName?.pl, en = classtypeName?.en),
                            classtypeId = classtypeId,
                            termId = courseUnit?.termId
                        )
                    },
                    name = activity?.name,
                    classTypeId = activity?.classtypeId,
                    classTypeName = activity?.classtypeName,
                    postalAddress = postalAddress,
                    buildingName= buildingNameText,
                    timetable = activity,
                    activityLocation = activity?.run {
                        // The room name comes from the entry's own buildingName, not from the
                        // Building map. Only the coordinates come from the map, and only when that
                        // building has a location.
                        RoomInfo(
                            buildingId = buildingId,
                            roomNumber = roomNumber,
                            roomId = roomId,
                            name = LocalizedName(pl = this.buildingName?.pl, en = this.buildingName?.en),
                            location = location?.let { location: Location -> GeoPoint(longitude = location.longitude, latitude = location.latitude)}
                        )
                    },
                    lecturers =
                        activity?.lecturersIds?.takeIf { users != null }?.mapNotNull {
                            // The takeIf guard makes the non-null assertion hold. Ids with no
                            // matching user are skipped, so ids 1 and 2 with only user 1 known
                            // give one lecturer.
                            users!!.get(it)?.let { Lecturer.fromUser(it)}
                        } ?: emptyList(),
                    relatedUsers =
                        activity?.relatedUserIds?.mapNotNull{
                        // Here a null users map is handled by the safe call instead, which also
                        // yields an empty list.
                        users?.get(it)?.let { Lecturer.fromUser(it)}
                    } ?: emptyList()
                )
                }
            }
        }
    }
}
