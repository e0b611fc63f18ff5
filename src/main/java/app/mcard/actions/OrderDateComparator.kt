/*
 * Orders items by their MCardOrder orderDate, with nulls first via compareValues, and fails on
 * items of any other type.
 */
package app.mcard.actions

import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCardOrder
import java.util.Comparator

class OrderDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues((a as MCardOrder).orderDate, (b as MCardOrder).orderDate)
}
