/*
 * Builds a room timetable screen model from the room, its building and the room's activities. Each
 * part is fetched from the API or reused while fresh. fetchModel takes the room and the timetable
 * from the model already shown and the building from the shared buildings cache. loadFromCache
 * assembles a model only when all three parts are cached. saveToCache writes the room and the
 * timetable back into that same cache object. buildingId may start null and is filled from the
 * room's building once a room is known.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import app.buildings.model.BuildingModel
import app.buildings.model.BuildingsModuleModel
import app.buildings.model.RoomTimetableModel
import app.cache.CacheStore
import app.calendar.formatDate
import app.calendar.isOlderThan
import app.calendar.startOfWeek
import java.util.Calendar
import kotlin.math.min
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable as Activity
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuilding
import pl.edu.velvaro.mobilny.usosapi.getRoom
import pl.edu.velvaro.mobilny.usosapi.getRoomTimetable

class RoomTimetableViewModel (arguments: Bundle) : TimetableViewModel<RoomTimetableModel>(arguments) {
    /**
     * A missing room_id argument throws at construction.
     */
    val roomId = arguments.getString("room_id")!!
    /**
     * Optional; when absent it is set from the room's building, so later calls reuse it.
     */
    var buildingId = arguments.getString("building_id")
    /**
     * When set, fetchModel also loads the week containing this date into anotherWeekActivities.
     */
    val initialDate = arguments.getSerializable("initial_date") as Calendar?

    override suspend fun fetchModel(): RoomTimetableModel {
        // the model already shown is reused while it is younger than five minutes
        val cached = liveData.value
        // A missing or stale model triggers a fresh room request that includes building[id], so
        // buildingId can be derived below.
        val room = if (cached == null || isOlderThan(cached.lastUpdateTimestampMs, 300000L)) {
            val fields = listOf("id", "number", "capacity", "building[id]") +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Room.Attributes)
            getRoom(roomId, fields)
        } else {
            liveData.value!!.room!!
        }

        if (buildingId == null) {
            // Throws if the room has no building, since the building is required to build the
            // model.
            buildingId = room.building!!.id
        }

        // A cached building is accepted only when under five minutes old; otherwise it is
        // refetched with the same field list BuildingViewModel uses.
        var building = CacheStore.readObject<BuildingsModuleModel>(BuildingsModuleModel.className)
            ?.get(buildingId!!)
            ?.takeIf { !isOlderThan(it.lastUpdateTimestampMs, 300000L) }
        if (building == null) {
            val fields = listOf(
                "id", "name", "related_faculties[name|id|is_public|logo_urls[50x50]]", "postal_address",
                "phone_numbers", "marker_style", "location", "rooms[id|number]"
            ) +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId) +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers)
            building = getBuilding(buildingId!!, fields = fields)
                .let { BuildingModel.fromBuilding(it, emptyList()) }
        }

        val calendar = Calendar.getInstance()
        // The default range begins at the start of the current week as computed by startOfWeek.
        calendar.time = startOfWeek(calendar.time)!!

        // Fourteen days, two weeks, are loaded from that start when the shown timetable is stale.
        val rangeLength = 14
        val current = liveData.value
        val timetable = if (current != null && !isOlderThan(current.lastUpdateTimestampMs, 300000L)) {
            current.timetableModel!!
        } else {
            loadTimetable(calendar, rangeLength)
        }

        if (initialDate != null) {
            // Any day of the requested week maps to that week's start, formatted as yyyy-MM-dd,
            // and seven days from there are fetched.
            val startDate = Calendar.getInstance().apply { time = startOfWeek(initialDate.time)!! }
                .time.formatDate(
                "yyyy-MM-dd"
            )
            timetable.anotherWeekActivities = getRoomTimetable(startDate, roomId, 7)
        }

        return RoomTimetableModel(
            timetable,
            room,
            building
        )
    }

    /**
     * Every cached model counts as expired regardless of its timestamp.
     */
    override fun isCacheExpired(model: RoomTimetableModel): Boolean {
        return true
    }

    override fun loadFromCache(): RoomTimetableModel? {
        val cached = CacheStore.readObject<BuildingsModuleModel>(BuildingsModuleModel.className)
        val
                timetable = cached
                ?.roomTimetables
                ?.get(roomId)
        val room = cached
                ?.rooms
                ?.get(roomId)
        if (buildingId == null) {
            buildingId = room?.building?.id
        }
        val building = buildingId?.let {
            cached
                ?.get(it)
        }

        // The combined timestamp is the oldest of the three parts. For example, timetable 1000,
        // room 3000 and building 2000 give 1000, so freshness follows the oldest piece.
        return if (building == null || timetable == null || room == null)
            null
        else RoomTimetableModel(
            timetable,
            room,
            building,
            min(
                timetable.lastUpdateTimestampMs,
                min(
                    room.lastUpdateTimestampMs,
                    building.lastUpdateTimestampMs
                )
            )
        )
    }

    override fun saveToCache(model: RoomTimetableModel) {
        // Nothing is saved when room or timetable is missing. The building is never written here;
        // only BuildingViewModel's cache path stores it.
        val room = model.room ?: return
        val timetableModel = model.timetableModel ?: return
        CacheStore.useCachedObject<BuildingsModuleModel>(BuildingsModuleModel.className) {
            val roomId = room.id
            // Rooms with a null or empty id are skipped.
            if (roomId?.isNotEmpty() == true) {
                it.rooms[roomId] = room
                it.roomTimetables[roomId] = timetableModel
            }
            Unit
        }
    }

    override fun isCacheable(): Boolean {
        return true
    }

    /**
     * Fetches the given number of days of this room's activities, starting at startDate.
     */
    override suspend fun fetchTimetableRange(startDate: String, days: Int): List<Activity> {
        return getRoomTimetable(startDate, roomId, days)
    }

    override fun showTimetable(items: List<Activity>, date: Calendar) {
        // Only the other-week fields change, and nothing is set when timetableModel is null.
        updateModel {
            timetableModel?.anotherWeekActivities = items
            timetableModel?.anotherWeekDate = date
        }
    }
}
