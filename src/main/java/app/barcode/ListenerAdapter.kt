package app.barcode

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

class ListenerAdapter(
	private val listener: (BarcodeResult) -> Any
) : BarcodeCallback {

	override fun barcodeResult(event: BarcodeResult) {
		listener(event)
	}

	/**
	 * Possible result points are left to the callback's default handling rather than to the
	 * listener.
	 */
	override fun possibleResultPoints(list: MutableList<ResultPoint>) {
		super.possibleResultPoints(list)
	}
}
