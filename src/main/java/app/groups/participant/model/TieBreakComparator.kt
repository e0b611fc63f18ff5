/*
 * Wraps a comparator and breaks its ties by the Lecturer's last name.
 */
package app.groups.participant.model

import app.usos.models.Lecturer

class TieBreakComparator<T>(private val baseComparator: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val primary = baseComparator.compare(o1, o2)
        return if (primary == 0) {
            // This runs only on a tie, so the base order always takes precedence.
            return compareValues((o1 as Lecturer).lastName, (o2 as Lecturer).lastName)
        } else primary
    }
}
