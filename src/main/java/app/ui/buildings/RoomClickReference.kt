/*
 * A suspending callback object that opens a room's timetable from a building screen. It takes the
 * room id from the bundle and the building id from the fragment.
 */
package app.ui.buildings

import android.os.Bundle
import androidx.core.os.bundleOf
import app.ui.addFragment
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment

class RoomClickReference(
    private val buildingFragment: BuildingFragment,
) : suspend (Bundle) -> Unit {
    override suspend fun invoke(room: Bundle) {
        addFragment(RoomTimetableFragment().apply {
            arguments = bundleOf(
                "room_id" to room.getString("room_id"),
                "building_id" to buildingFragment.buildingId
            )
        }, buildingFragment.requireFragmentManager())
    }
}
