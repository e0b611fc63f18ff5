/*
 * Compares payments by the date of their newest remittance, using the injected SimpleDateFormat to
 * parse each remittance date string.
 */
package app.payments

import java.text.SimpleDateFormat
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment

// Orders payments by their latest dated remittance, newest first.
class LatestRemittanceComparator<T>(private val dateFormat: SimpleDateFormat) : Comparator<T> {

    /**
     * The arguments are swapped, so date1 comes from o2 and larger dates sort first. Remittances
     * without a date are skipped. A payment that has no dated remittance gets null, and
     * compareValues ranks null lowest, so that payment sorts after every dated one. An unparsable
     * date throws ParseException.
     */
    override fun compare(o1: T, o2: T): Int {
        val latestRemittance1 = (o2 as Payment).remittances?.filter {
            val date = it.date
            date != null
        }?.maxByOrNull {
            dateFormat.parse(it.date!!)
        }
        val date1 = latestRemittance1?.date?.let { dateFormat.parse(it) }

        val latestRemittance2 = (o1 as Payment).remittances?.filter {
            val date = it.date
            date != null
        }?.maxByOrNull {
            dateFormat.parse(it.date!!)
        }
        val date2 = latestRemittance2?.date?.let { dateFormat.parse(it) }
        return compareValues(date1, date2)
    }
}
