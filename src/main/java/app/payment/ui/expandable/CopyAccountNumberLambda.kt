/*
 * Copies one account row's account number to the clipboard and uses the row's parent view as the
 * root view for the copy helper.
 */
package app.payment.ui.expandable

import android.view.View
import app.payments.adapters.AccountItem
import app.ui.copyToClipboard
import kotlinx.coroutines.CoroutineScope

class CopyAccountNumberLambda(
    val scope: CoroutineScope,
    val view: View,
    val accountView: AccountItemView,
    val accountModel: AccountItem
) {
    /**
     * A null account number copies empty text, and the cast requires the card to be attached to a
     * parent.
     */
    fun copyAccountNumber() = copyToClipboard(
        context = accountView.context,
        text = accountModel.account.accountNumber ?: "",
        root = accountView.parent as View
    )
}
