/*
 * Loads the model for a card screen without caching, pairing the user's selected student card with
 * the result of getMCard.
 */
package pl.edu.velvaro.mobilny.evdatra

import android.os.Bundle
import app.evdatra.model.MCardModel
import pl.edu.velvaro.mobilny.UsosApiModels.cards.CardType
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getMCard
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class MCardViewModel(arguments: Bundle) : UsosViewModel<MCardModel>(arguments) {
    override fun isCacheable() = false

    override suspend fun fetchModel(): MCardModel {
        // Keeps only student-type cards and takes the one ranked last by CardComparator (ascending
        // sort, reversed, first); with no student cards, the card is null.
        val userCard = getUserCards()
                .filter { it.type == CardType.STUDENT }
                .sortedWith(CardComparator())
                .reversed()
                .firstOrNull()

        val mcard = getMCard()
        return MCardModel(
                card = userCard,
                mcard = mcard
        )
    }
}
