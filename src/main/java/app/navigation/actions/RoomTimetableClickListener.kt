/*
 * Opens a room timetable from a dialog, passing the room id, building id and starting date as
 * fragment arguments.
 */
package app.navigation.actions

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.ui.addFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import java.util.Calendar

class RoomTimetableClickListener(
    private val roomId: String?,
    private val buildingId: String?,
    private val date: Calendar?,
    private val fragment: DialogFragment
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val destinationFragment = RoomTimetableFragment().apply {
            // The Calendar goes into the bundle as a Serializable. Any of the three values may be
            // null and is stored as null.
            arguments = (
                bundleOf(
                    "room_id" to roomId,
                    "building_id" to buildingId,
                    "initial_date" to date,
                )
            )
        }
        // The timetable is added with the dialog's fragment manager, then the dialog is
        // dismissed.
        addFragment(destinationFragment, fragment.parentFragmentManager)
        fragment.dismiss()
    }
}
