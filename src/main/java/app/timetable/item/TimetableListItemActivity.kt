/*
 * Turns one ActivityModel into ready-to-show fields for one activity row of a timetable list,
 * tagged ItemType.ACTIVITY. Each field defaults from the wrapped activity, so callers usually pass
 * only the activity.
 */
package app.timetable.item

import app.calendar.toDisplayText
import app.calendar.formatTimeRange
import app.usos.models.Lecturer
import app.model.timetable.ActivityModel

/**
 * A missing course or location gives empty strings and 0.0f coordinates, not nulls. Only startTime
 * and endTime can stay null.
 */
data class TimetableListItemActivity(
    val activity: ActivityModel,
    val courseId: String = activity.course?.id ?: "",
    val timeLapse: String = formatTimeRange(activity.startTime, activity.endTime) ?: "",
    val courseName: String = toDisplayText(activity.course?.name),
    val classtypeName: String = toDisplayText(activity.course?.classtype),
    val roomNumber: String = activity.activityLocation?.roomNumber ?: "",
    val facultyName: String = toDisplayText(activity.activityLocation?.name),
    val buildingId: String = activity.activityLocation?.buildingId ?: "",
    val termId: String = activity.course?.termId ?: "",
    val classTypeId: String = activity.course?.classtypeId ?: "",
    val startTime: String? = activity.startTime,
    val endTime: String? = activity.endTime,
    val latitude: Float = activity.activityLocation?.location?.latitude ?: 0.0f,
    val longitude: Float = activity.activityLocation?.location?.longitude ?: 0.0f,
    val lecturers: List<Lecturer> = activity.lecturers
) : TimetableListItem(ItemType.ACTIVITY)
