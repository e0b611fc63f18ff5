/*
 * Contract for drawing a Card into a Bitmap, synchronously or suspending; cacheable unless
 * overridden.
 */
package card.render

import android.graphics.Bitmap
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card

abstract class CardRenderer {
    abstract fun render(card: Card): Bitmap

    abstract suspend fun renderAsync(card: Card): Bitmap

    open fun isCacheable() = true
}
