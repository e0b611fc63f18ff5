/*
 * Loads the identity model from basic user fields requested by name and the user's cards. It keeps
 * only cards that have not yet expired and orders them by expiry, latest first; the model is
 * marked cacheable.
 */
package pl.edu.velvaro.mobilny.eID

import android.os.Bundle
import app.calendar.formatDate
import c.a.a.a.eid.model.EidModel
import java.util.Date
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards

class EIdViewModel(arguments: Bundle) : UsosViewModel<EidModel>(arguments) {

    override fun isCacheable() = true

    /**
     * Each expiry is compared with today's date as returned by formatDate, and because the test is
     * >= a card expiring today is kept.
     */
    override suspend fun fetchModel() = EidModel(
            user = getBasicUserData(listOf("student_number", "postal_addresses", "pesel", "external_ids"), "[400x500]"),
            cards = getUserCards()
                    // Cards without an expiration date are always kept
                    .filter { it.expirationDate == null || it.expirationDate!! >= Date().formatDate() }
                    .sortedByDescending { it.expirationDate }
    )
}
