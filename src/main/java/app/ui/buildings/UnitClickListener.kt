/*
 * Counterpart of RoomUnitClickListener for the building screen: a tap opens the unit screen with
 * the faculty id under UNIT_ID, using the building fragment's manager.
 */
package app.ui.buildings

import android.view.View
import androidx.core.os.bundleOf
import app.buildings.model.FacultyModel
import app.ui.addFragment
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitClickListener(
    private val unitItem: FacultyModel,
    private val buildingFragment: BuildingFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        addFragment(UnitFragment().apply {
            arguments = bundleOf("UNIT_ID" to unitItem.facultyId)
        }, buildingFragment.requireFragmentManager())
    }

}
