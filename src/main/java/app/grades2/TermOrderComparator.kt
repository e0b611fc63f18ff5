/*
 * Orders terms by orderKey with nulls first; non-Term elements throw ClassCastException.
 */
package app.grades2

import pl.edu.velvaro.mobilny.UsosApiModels.Term

class TermOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Term?)?.orderKey, (o2 as Term?)?.orderKey)
    }
}
