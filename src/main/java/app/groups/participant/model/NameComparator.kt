/*
 * Compares two items by first name, treating each as a Lecturer.
 */
package app.groups.participant.model

import app.usos.models.Lecturer

class NameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // compareValues orders a null first name before any non-null one.
        return compareValues((o1 as Lecturer).firstName, (o2 as Lecturer).firstName)
    }
}
