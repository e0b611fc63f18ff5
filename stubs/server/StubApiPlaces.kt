// A stand-in for the university's web API server, which can't be had here: the campus map's,
// buildings' and rooms' endpoints (geo/building_index, geo/building2, geo/room, tt/room), answered
// from the buildings, rooms and faculties in its data (stub-api-data-places.json and the main file).
package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.LocalDate

internal val placesEndpoints: Map<String, Endpoint> = mapOf(
    "services/geo/building_index" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        // fac_ids narrows the index to the buildings related to any of the given units.
        val faculties = params["fac_ids"]?.let { ids(it) }
        array(data.path("buildings").filter { stored ->
            faculties == null || stored.path("related_faculty_ids").any { it.asText() in faculties }
        }.map { building(data, it.path("id").asText())!! })
    },
    "services/geo/building2" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("building_id")
        building(data, id) ?: throw ApiError(400, "object_not_found", "Building $id not found.")
    },
    "services/geo/room" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("room_id")
        room(data, id) ?: throw ApiError(400, "object_not_found", "Room $id not found.")
    },
    "services/tt/room" to Endpoint(Auth.OPTIONAL) { params, _, data ->
        val id = params.required("room_id")
        if (byId(data, "rooms", id) == null) throw ApiError(400, "object_not_found", "Room $id not found.")
        val start = params["start"]?.let { parseDate(it, "start") } ?: LocalDate.now()
        val days = params["days"]?.toIntOrNull()?.takeIf { it in 1..7 }
            ?: if (params["days"] == null) 7 else throw ApiError(400, "param_invalid", "days must be 1 to 7.")
        // Every group's classes of those days, kept when they take place in the room.
        array(weeklyTimetable(data, start, days) { _, _ -> true }.filter { it.path("room_id").asText() == id })
    }
)

// A building as geo/building2 gives it: its related faculties, phone numbers and rooms resolved
// from the data's faculties, phone entries and rooms.
internal fun building(data: ObjectNode, id: String): ObjectNode? = byId(data, "buildings", id)?.deepCopy()?.apply {
    val facultyIds = remove("related_faculty_ids")?.map { it.asText() }.orEmpty()
    set<JsonNode>("related_faculties", array(facultyIds.mapNotNull { byId(data, "faculties", it) }))
    set<JsonNode>("phone_numbers", array(path("all_phone_numbers").map { it.path("number") }))
    set<JsonNode>("rooms", array(data.path("rooms").filter { it.path("building_id").asText() == id }.map { stored ->
        (stored as ObjectNode).deepCopy().apply { remove("building_id") }
    }))
}

// A room as geo/room gives it, with its building.
internal fun room(data: ObjectNode, id: String): ObjectNode? = byId(data, "rooms", id)?.deepCopy()?.apply {
    set<JsonNode>("building", building(data, remove("building_id").asText()))
}
