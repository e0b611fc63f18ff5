/*
 * Opens a map at the stored coordinates with a description when clicked. It uses the parent
 * group's context, since the clicked view may be null.
 */
package app.navigation.actions

import android.view.View
import android.view.ViewGroup
import app.calendar.openMapLocation

class MapOpenClickListener(
    private val parent: ViewGroup,
    private val lng: Float,
    private val lat: Float,
    private val desc: String
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        openMapLocation(
            longitude = lng,
            latitude = lat,
            description = desc,
            context = parent.context
        )
    }
}
