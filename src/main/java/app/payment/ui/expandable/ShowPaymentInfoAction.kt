/*
 * A click action for an ExpandablePaymentCard. When invoked, it stores the scope and view, then
 * copies the payment's account number to the clipboard.
 */
package app.payment.ui.expandable

import android.view.View
import app.payments.adapters.PaymentItem
import app.ui.copyToClipboard
import kotlinx.coroutines.CoroutineScope

class ShowPaymentInfoAction(
    val expandablePaymentCard: ExpandablePaymentCard,
    paymentItem: PaymentItem,
) : suspend (CoroutineScope, View) -> Unit {
    var scope: CoroutineScope? = null
    var view: View? = null
    val paymentItem = paymentItem

    override suspend fun invoke(scope: CoroutineScope, view: View) {
        this.scope = scope
        this.view = view
        // A null account number is copied as an empty string. The card must have a parent when
        // this runs, because the parent is cast to View.
        copyToClipboard(
            expandablePaymentCard.context,
            paymentItem.accountNumber ?: "",
            expandablePaymentCard.parent as View
        )
    }
}
