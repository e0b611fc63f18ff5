/*
 * Asks the user to confirm in a dialog, then asks the fragment to revoke the order by its id.
 */
package app.mcard.actions

import app.ui.confirmWithDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCardOrder
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class RevokeCardAction(
        private val fragment: MCardFragment,
        private val order: MCardOrder?
) : suspend () -> Unit
{
    override suspend fun invoke() {
        val revoke = confirmWithDialog(fragment.parentFragmentManager,
                fragment.getString(R.string.fragment_mcard_revoke_dialog))
        // Declining the dialog ends the action before any revocation.
        if (!revoke) return

        // With no order or no id, the action returns without doing anything, even after the user
        // confirms.
        fragment.revokeOrder(order?.id ?: return)
    }
}
