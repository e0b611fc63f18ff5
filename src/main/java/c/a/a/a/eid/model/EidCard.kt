package c.a.a.a.eid.model

import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

data class EidCard(
        val title: String? = null,
        val user: User? = null,
        val card: Card? = null,
        var stateOpen: Boolean = false
) : Serializable, EidItem {
    /** Library barcode number of the card. */
    val library: String? get() = card?.barcodeNumber

    /** Contactless (Mifare) chip number of the card. */
    val mifare: String? get() = card?.contactlessChipUid

    /**
     * False while title, user or card is still null, so partially loaded entries can be skipped.
     */
    override fun isComplete(): Boolean = listOf(title, user, card).all { it != null }
}
