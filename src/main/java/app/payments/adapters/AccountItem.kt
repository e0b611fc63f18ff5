/*
 * Wraps one account as a serializable list entry, which AccountAdapter detects by its type.
 */
package app.payments.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Account

data class AccountItem(
    val account: Account,
    override val header: Any? = null
) : Serializable, GenericListItem
