/*
 * Compares remittances by their parsed date strings and is used for sorting remittance lists.
 */
package app.payments

import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance

// Orders remittances newest first.
class RemittanceDateComparator<T>(private val dateFormat: SimpleDateFormat) : Comparator<T> {

    /**
     * o2 is parsed into date1, which reverses the order. A null date throws NullPointerException
     * through !!, and an unparsable one throws ParseException.
     */
    override fun compare(o1: T, o2: T): Int {
        val date1 = dateFormat.parse((o2 as Remittance).date!!)
        val date2 = dateFormat.parse((o1 as Remittance).date!!)
        return compareValues(date1, date2)
    }
}
