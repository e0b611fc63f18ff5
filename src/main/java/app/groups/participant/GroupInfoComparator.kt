/*
 * Orders GroupInfo values by the localized text of their names, and throws ClassCastException for
 * any other type.
 */
package app.groups.participant

import app.calendar.localizedText
import app.usos.models.GroupInfo
import java.util.Comparator

internal class GroupInfoComparator<T> : Comparator<T> {
  override fun compare(o: T, o1: T): Int {
    return compareValues((o as GroupInfo).name.localizedText(), (o1 as GroupInfo).name.localizedText())
  }
}
