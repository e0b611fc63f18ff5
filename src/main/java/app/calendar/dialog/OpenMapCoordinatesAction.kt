/*
 * Opens the map at an event's stored coordinates, labelled with the given address, using the
 * dialog's context.
 */
package app.calendar.dialog

import android.view.View
import app.calendar.openMapLocation
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData

@Suppress("UNUSED_PARAMETER")
internal class OpenMapCoordinatesAction(
    scope: CoroutineScope,
    view: View,
    private val dialog: EventDialogView,
    private val data: EventData,
    val address: String) {

    fun perform() {
        // Returns without opening anything if the location or either coordinate is missing.
        val lat = data.location?.geoLat?.toFloat() ?: return
        val lon = data.location?.geoLong?.toFloat() ?: return

        openMapLocation(lat, lon, address, dialog.context)
    }
}
