/*
 * Describes one dated meeting of a class group: start and end time, building name, room number and
 * building id.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.tt

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.HasBuildingId
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Jackson's JsonProperty maps the snake_case JSON keys onto these camelCase properties; the times
 * stay raw strings and are not parsed here.
 */
data class ClassgroupDate(@JsonProperty("start_time") var startTime: String? = null,
                          @JsonProperty("end_time") var endTime: String? = null,
                          @JsonProperty("building_name") var buildingName: LangDict? = null,
                          @JsonProperty("room_number") var roomNumber: String? = null,
                          @JsonProperty("building_id") override var buildingId: String? = null
) : Serializable, HasBuildingId {
    override fun toString(): String = "ClassgroupDate(startTime=$startTime, endTime=$endTime, buildingName=$buildingName, roomNumber=$roomNumber, buildingId=$buildingId)"
}
