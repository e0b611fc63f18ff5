/*
 * Serializable, Timestamped pair of an optional Card and MCard, both null by default, with a
 * timestamp that defaults to construction time.
 */
package app.evdatra.model

import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCard

data class MCardModel(
    val card: Card? = null,
    val mcard: MCard? = null,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
