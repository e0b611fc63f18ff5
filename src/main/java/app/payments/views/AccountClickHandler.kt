package app.payments.views

import android.view.View
import app.payment.ui.expandable.AccountItemView
import app.payment.ui.expandable.CopyAccountNumberLambda
import app.payments.adapters.AccountItem
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of an account row: copies the account's number.
 */
fun accountClickHandler(accountView: AccountItemView, accountModel: AccountItem): suspend CoroutineScope.(View) -> Unit = { view ->
    CopyAccountNumberLambda(this, view, accountView, accountModel).copyAccountNumber()
}
