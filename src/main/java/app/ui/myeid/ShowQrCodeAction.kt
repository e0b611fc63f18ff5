/*
 * Built like ShowBarcodeAction as a suspend (CoroutineScope, View) function object that ignores
 * its arguments; only the format handed to the shared dialog helper differs.
 */
package app.ui.myeid

import android.view.View
import c.a.a.a.eid.model.EidCode
import com.google.zxing.BarcodeFormat
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the code's value as a QR code.
 */
class ShowQrCodeAction(private val itemView: EidItemView, private val code: EidCode) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        EidItemView.showCodeDialog(itemView, code.title, code.displayCode, BarcodeFormat.QR_CODE)
    }
}
