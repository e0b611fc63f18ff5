/*
 * A timetable list row that holds only a title, tagged ItemType.SEPARATOR.
 */
package app.timetable.item

data class TimetableListItemSeparator(
    val title: String
) : TimetableListItem(ItemType.SEPARATOR)
