/*
 * Shows a code dialog with the card's barcode number as a Code 128 barcode, passing null when the
 * presenter has no card.
 */
package app.ui.myeid

import c.a.a.a.eid.model.EidCard
import com.google.zxing.BarcodeFormat
import pl.edu.pw.mobilny.R

fun EidCardItemView.ShowBarcodeCode128(presenter: EidCard){
    EidCardItemView.showCodeDialog(
            this,
            context.getString(R.string.eid_barcode_number),
            presenter.card?.barcodeNumber,
            BarcodeFormat.CODE_128
    )
}
