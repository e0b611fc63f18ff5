package app.timetable.item

/**
 * A row of the timetable list; itemType tells activity rows from separators.
 */
abstract class TimetableListItem(val itemType: ItemType)
