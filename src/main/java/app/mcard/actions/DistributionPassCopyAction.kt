/*
 * Copies the order's distribution pass to the clipboard when invoked as a suspend action. It takes
 * the context from the fragment and passes the binding's scroll view along with the text.
 */
package app.mcard.actions

import app.ui.copyToClipboard
import app.university.binding.FragmentMcardBinding
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCardOrder
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class DistributionPassCopyAction(
        private val holder: FragmentMcardBinding,
        private val fragment: MCardFragment,
        private val order: MCardOrder,
        private val card: Card?
) : suspend () -> Unit
{
    override suspend fun invoke() {
        // A null distribution pass is passed as an empty string, so copyToClipboard is still
        // called.
        copyToClipboard(fragment.requireContext(), order.distributionPass ?: "", holder.scrollView)
    }
}
