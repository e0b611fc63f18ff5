/*
 * Bundles a room's timetable with the room and its building, all optional and all immutable, and
 * stamps the bundle with its creation time.
 */
package app.buildings.model

import app.model.timetable.TimetableModel
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room

data class RoomTimetableModel @JvmOverloads constructor(
        val timetableModel: TimetableModel? = null,
        val room: Room? = null,
        val buildingModel: BuildingModel? = null,

        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Timestamped
