/*
 * Holds one timetable entry that Jackson reads from snake_case JSON keys mapped by @JsonProperty.
 * Every property is mutable and nullable, and each defaults to null. The entry exposes its
 * building id through HasBuildingId and can be Java-serialized, and its natural ordering sorts
 * entries by start time with localized names as tie-breakers.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.tt

import app.calendar.localizedText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.HasBuildingId
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

/**
 * JSON keys with no matching property are skipped instead of failing the read. Because every
 * parameter has a default, Kotlin also emits a no-argument constructor that Jackson can use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Timetable(
        var type: ActivityType? = null,

        @JsonProperty("start_time")
        var startTime: String? = null,

        @JsonProperty("end_time")
        var endTime: String? = null,

        var name: LangDict? = null,

        @JsonProperty("course_id")
        var courseId: String? = null,

        @JsonProperty("course_name")
        var courseName: LangDict? = null,

        @JsonProperty("classtype_name")
        var classtypeName: LangDict? = null,

        @JsonProperty("lecturer_ids")
        var lecturersIds: List<String>? = null,

        @JsonProperty("building_name")
        var buildingName: LangDict? = null,

        @JsonProperty("building_id")
        override var buildingId: String? = null,

        @JsonProperty("room_id")
        var roomId: String? = null,

        @JsonProperty("room_number")
        var roomNumber: String? = null,

        @JsonProperty("unit_id")
        var unitId: String? = null,

        @JsonProperty("classtype_id")
        var classtypeId: String? = null,

        @JsonProperty("group_number")
        var groupNumber: String? = null,

        @JsonProperty("related_user_ids")
        var relatedUserIds: List<String>? = null,

        var url: String? = null
) : HasBuildingId, Serializable, Comparable<Timetable>
{
    // Orders by start time, then class type name, then course name
    override fun compareTo(other: Timetable): Int {
        // A null start time becomes an empty string, so it sorts before any set time. The
        // comparison is character by character, so "9:00" would sort after "10:00" unless times
        // share a fixed-width format.
        var compared = (startTime ?: "").compareTo(other.startTime ?: "")
        if (compared != 0) return compared

        compared = classtypeName.localizedText()
                .compareTo(other.classtypeName.localizedText())
        if (compared != 0) return compared

        // Entries equal on all three keys give 0 even when other fields differ, so a sorted set
        // keeps only one of them.
        return courseName.localizedText()
                .compareTo(other.courseName.localizedText())
    }
}
