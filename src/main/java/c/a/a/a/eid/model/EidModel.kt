/*
 * A serializable snapshot of a user and a card list, timestamped at creation through
 * AnimationHelper.currentTimeMillis unless a timestamp is given.
 */
package c.a.a.a.eid.model

import java.io.Serializable
import app.viewmodel.Timestamped
import helpers.AnimationHelper
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

data class EidModel(
        val user: User,
        val cards: List<Card>,
        override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Serializable, Timestamped
