/*
 * Holds the start time, end time and room of one class meeting; every field may be null and
 * defaults to null, and the class is Serializable.
 */
package app.groups.participant.model

import app.usos.models.RoomInfo
import java.io.Serializable

data class ClassgroupDate2(
        val startTime: String? = null,
        val endTime: String? = null,
        val activityLocation: RoomInfo? = null
) : Serializable
