/*
 * Holds the times, building, room, class type, group and unit id of an entry that Jackson reads
 * from snake_case JSON keys. Unlike Timetable, it has no ordering.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.tt

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.HasBuildingId
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class TimetableCourseEdition(
    @JsonProperty("start_time")
    var startTime: String? = null,

    @JsonProperty("end_time")
    var endTime: String? = null,

    @JsonProperty("building_id")
    override var buildingId: String? = null,

    @JsonProperty("building_name")
    var buildingName: LangDict? = null,

    @JsonProperty("room_number")
    var roomNumber: String? = null,

    @JsonProperty("classtype_name")
    var classTypeName: LangDict? = null,

    @JsonProperty("classtype_id")
    var classTypeId: String? = null,

    @JsonProperty("group_number")
    var groupNumber: String? = null,

    @JsonProperty("unit_id")
    var courseUnitId: String? = null,

    ) : HasBuildingId, Serializable
