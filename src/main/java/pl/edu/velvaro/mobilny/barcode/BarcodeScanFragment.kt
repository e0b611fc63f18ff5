/*
 * Scans QR codes with the camera and turns a decoded link into navigation to a room timetable or a
 * user profile. onCreateView inflates the binding, limits decoding to QR codes, attaches the
 * viewfinder and starts a single decode, while onPause and onResume pause and resume the camera
 * surface. Decoded text goes through parseScanResult, which returns a ScanTarget or throws. On
 * failure a dialog is shown when a context exists; on success decoding stops and the target opens
 * its screen. binding is assigned in onCreateView, so the other members must not run before it.
 */
package pl.edu.velvaro.mobilny.barcode

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.barcode.BarcodeDialogListener
import app.barcode.ListenerAdapter
import app.main.common.core.databinding.BarcodeScanFragmentBinding
import app.ui.commitFragment
import app.ui.showOkDialog
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class BarcodeScanFragment : Fragment() {

    lateinit var binding: BarcodeScanFragmentBinding

    /**
     * Each target builds its destination fragment with an id argument bundle and commits it
     * through the parent fragment manager with addToBackStack set to false.
     */
    sealed class ScanTarget {
        abstract fun navigate(scope: Fragment)

        data class Room(val id: String) : ScanTarget() {
            override fun navigate(scope: Fragment) {
                val fragment = RoomTimetableFragment()
                val args = bundleOf("room_id" to id)
                fragment.arguments = args

                commitFragment(fragment, scope.parentFragmentManager, addToBackStack = false)
            }
        }

        data class User(val id: String) : ScanTarget() {
            override fun navigate(scope: Fragment) {
                val fragment = UserDisplayFragment()
                val args = bundleOf("USER_ID" to id)
                fragment.arguments = args

                commitFragment(fragment, scope.parentFragmentManager, addToBackStack = false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeSurface.pause()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeSurface.resume()
    }

    /**
     * Accepts only hierarchical URIs without an authority and picks the target from the _action
     * query parameter; for example "?_action=katalog2/osoby/pokazOsobe&os_id=42" yields
     * User("42"). Every failed check, a missing id or an unknown action throws
     * IllegalArgumentException, which onDecode catches.
     */
    fun parseScanResult(scanResult: String): ScanTarget {
        val uri = Uri.parse(scanResult)

        require(uri.authority == null)

        require(uri.isHierarchical)

        return when (uri.getQueryParameter("_action")) {
            "katalog2/jednostki/pokazSale" -> {
                // Room links are rejected while the Buildings module is disabled, so they end in
                // the not-found dialog.
                require(FeaturesChecker.isEnabled(Feature.Module.Buildings))
                val roomId = requireNotNull(uri.getQueryParameter("sala_id"))
                ScanTarget.Room(roomId)
            }

            "katalog2/osoby/pokazOsobe" -> {
                val userId = requireNotNull(uri.getQueryParameter("os_id"))
                ScanTarget.User(userId)
            }

            else -> throw IllegalArgumentException("Unknown path")
        }
    }

    fun startSingleScan() {
        // ListenerAdapter wraps onDecode as the callback for a single decode.
        binding.barcodeSurface.decodeSingle(ListenerAdapter(::onDecode))
    }

    private fun onDecode(result: BarcodeResult) {
        val target = try {
            parseScanResult(result.text)
        } catch (e: Exception) {
            // With no context, for example after detaching, the failure is dropped without a
            // dialog.
            context?.apply {
                showOkDialog(this, getString(R.string.scan_qr_not_found), BarcodeDialogListener(this@BarcodeScanFragment))
            }
            return
        }

        // Decoding is stopped before this fragment is replaced by the target's screen.
        binding.barcodeSurface.stopDecoding()
        target.navigate(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = BarcodeScanFragmentBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)

        activity?.apply {
            findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                toolbar.setTitle(R.string.scan_qr_code)
                resources?.getString(R.string.scan_qr_code)?.let { toolbar.announceForAccessibility(it) }
            }
            findViewById<NavigationView>(R.id.nav_view)?.setCheckedItem(R.id.nav_scan)
        }

        binding.barcodeSurface.decoderFactory = DefaultDecoderFactory(
                listOf(BarcodeFormat.QR_CODE)
        )

        // The viewfinder draws its overlay over this surface's camera preview.
        binding.viewfinderView.setCameraPreview(binding.barcodeSurface)
        startSingleScan()

        return binding.root
    }
}
