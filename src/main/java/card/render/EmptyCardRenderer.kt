/*
 * Draws nothing: both methods ignore the card and return a new 1x1 ARGB_8888 bitmap. The
 * constructor arguments are accepted but not stored.
 */
package card.render

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

class EmptyCardRenderer(
    view: View,
    resources: Resources,
    user: User,
    context: Context,
) : CardRenderer() {
    override fun render(card: Card): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    override suspend fun renderAsync(card: Card): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
