/*
 * Copies the order's token to the clipboard when invoked as a suspend action. It uses the
 * fragment's context and the binding's scroll view.
 */
package app.mcard.actions

import app.ui.copyToClipboard
import app.university.binding.FragmentMcardBinding
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCardOrder
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class TokenCopyAction(
        private val holder: FragmentMcardBinding,
        private val fragment: MCardFragment,
        private val order: MCardOrder,
        private val card: Card?
) : suspend () -> Unit
{
    override suspend fun invoke() {
        // A null token is passed as an empty string, so copyToClipboard is still called.
        copyToClipboard(fragment.requireContext(), order.token ?: "", holder.scrollView)
    }
}
