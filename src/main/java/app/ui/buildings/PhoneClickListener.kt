/*
 * Dials a building's phone number when its view is tapped, using the context of the building
 * fragment.
 */
package app.ui.buildings

import android.view.View
import app.calendar.dialPhoneNumber
import pl.edu.velvaro.mobilny.UsosApiModels.phones.PhoneNumber
import pl.edu.velvaro.mobilny.buildings.BuildingFragment

class PhoneClickListener(
    private val phoneNumber: PhoneNumber,
    private val buildingFragment: BuildingFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val number = phoneNumber.number
        // A null or empty number is ignored, so the tap does nothing.
        if(!number.isNullOrEmpty()) {
            dialPhoneNumber(number, buildingFragment.requireContext())
        }
    }

}
