/*
 * Builds the payments model by fetching payments, then accounts, then remittances. Accounts are
 * requested only when the accounts feature is enabled and are passed as null otherwise.
 * isCacheable returns true, marking the model as cacheable.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle

import app.payments.model.PaymentsModel

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getUserAccounts
import pl.edu.velvaro.mobilny.usosapi.getUserPayments
import pl.edu.velvaro.mobilny.usosapi.getUserRemittances

class PaymentsViewModel(arguments: Bundle) : UsosViewModel<PaymentsModel>(arguments) {
    override fun isCacheable() = true

    override suspend fun fetchModel() = PaymentsModel(
            getUserPayments(),
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) getUserAccounts() else null,
            getUserRemittances()
    )
}
