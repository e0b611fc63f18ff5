/*
 * Shows a code dialog with the card's contactless chip UID as a QR code, passing null when the
 * presenter has no card.
 */
package app.ui.myeid

import c.a.a.a.eid.model.EidCard
import com.google.zxing.BarcodeFormat
import pl.edu.pw.mobilny.R

fun EidCardItemView.ShowMifareQr(presenter: EidCard) {
    EidCardItemView.showCodeDialog(
            this,
            context.getString(R.string.eid_mifare_number),
            presenter.card?.contactlessChipUid,
            BarcodeFormat.QR_CODE
    )
}
