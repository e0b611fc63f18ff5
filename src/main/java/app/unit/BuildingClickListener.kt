package app.unit

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.buildings.model.BuildingModel
import app.ui.addFragment
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

class BuildingClickListener(val unitFragment: UnitFragment, val building: BuildingModel): View.OnClickListener {
override fun onClick(view: View?) {
    val fragment: Fragment = BuildingFragment().apply {
        // BuildingFragment reads the building by this key; an empty id is passed through unchanged.
        arguments = bundleOf("building_id" to building.id)
    }
    addFragment(fragment, this.unitFragment.parentFragmentManager)
}
}
