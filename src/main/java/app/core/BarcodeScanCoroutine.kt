/*
 * Opens the barcode scanner from the drawer. The scan fragment is added only when the camera
 * permission request succeeds, but the start drawer is closed either way.
 */
package app.core

import androidx.core.view.GravityCompat
import app.ui.addFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

class BarcodeScanCoroutine(
    private val activity: MainActivity
) {

    suspend fun execute() {
        if (activity.requestCameraPermission()) {
            addFragment(BarcodeScanFragment(), activity.supportFragmentManager)
        }
        activity.drawer.closeDrawer(GravityCompat.START)
    }
}
