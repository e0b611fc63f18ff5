package app.timetable.model

/**
 * Pairs an ItemType with the column index it was placed in.
 */
data class CalculatedElement(val element: ItemType, val column: Int)
