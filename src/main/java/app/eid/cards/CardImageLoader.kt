/*
 * Suspends while the given renderer draws the activity's card, then puts the resulting bitmap on
 * the activity's image view.
 */
package app.eid.cards

import card.render.CardRenderer
import pl.edu.velvaro.mobilny.eID.CardViewActivity

class CardImageLoader(
        private val activity: CardViewActivity,
        private val imageProvider: CardRenderer
) {

	suspend fun loadImage() {
		val imageView = activity.imageView
		val card = activity.card

		imageView.setImageBitmap(
			imageProvider.renderAsync(card)
		)
	}

}
