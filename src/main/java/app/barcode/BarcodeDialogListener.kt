/*
 * Dialog click handler that starts a single barcode scan on the fragment, whichever button was
 * pressed.
 */
package app.barcode

import android.content.DialogInterface
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment

class BarcodeDialogListener(
	private val fragment: BarcodeScanFragment
) : ((DialogInterface, Int) -> Unit) {

	override fun invoke(p1: DialogInterface, p2: Int) {
		fragment.startSingleScan()
	}
}
