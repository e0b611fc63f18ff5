/*
 * Sorts payments in ascending order of the date they are due, parsing each date string with the
 * injected format on every comparison.
 */
package app.payments

import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment

// Orders payments by deadline, falling back to the default choice date.
class PaymentDeadlineComparator<T>(private val dateFormat: SimpleDateFormat) :
    Comparator<T> {

    /**
     * When a payment has neither a deadline nor a default choice date, its date is null.
     * compareValues ranks null first, so that payment sorts ahead of all dated ones.
     */
    override fun compare(o1: T?, o2: T?): Int {
        val deadline1 = (o1 as Payment).paymentDeadline
            ?: o1.defaultChoiceDate
        val deadline2 = (o2 as Payment).paymentDeadline
            ?: o2.defaultChoiceDate
        val date1 = deadline1?.let {
            dateFormat.parse(it)
        }

        val date2 = deadline2?.let {
            dateFormat.parse(it)
        }
        return compareValues(date1, date2)
    }
}
