/*
 * Orders FacultyModel values by the sortKey of their names, and throws ClassCastException for any
 * other type.
 */
package app.map.model

import app.buildings.model.FacultyModel
import app.calendar.sortKey
import java.util.Comparator

internal class BuildingOrderComparator<T> : Comparator<T> {
  override fun compare(o: T, o1: T): Int {
    return compareValues(sortKey((o as FacultyModel).name), sortKey((o1 as FacultyModel).name))
  }
}
