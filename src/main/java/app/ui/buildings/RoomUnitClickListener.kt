/*
 * Opens the unit screen for a faculty tapped on a room timetable. It passes the faculty id under
 * UNIT_ID and adds the fragment through the room fragment's manager.
 */
package app.ui.buildings

import android.view.View
import androidx.core.os.bundleOf
import app.buildings.model.FacultyModel
import app.ui.addFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

class RoomUnitClickListener(
    private val unitItem: FacultyModel,
    private val roomFragment: RoomTimetableFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        addFragment(UnitFragment().apply {
            arguments = bundleOf("UNIT_ID" to unitItem.facultyId)
        }, roomFragment.requireFragmentManager())
    }

}
