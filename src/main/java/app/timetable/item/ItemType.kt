/*
 * Lets list code tell activity rows from separator rows.
 */
package app.timetable.item

/**
 * Kind of a row in the timetable list: a class or a day heading.
 */
enum class ItemType {
    ACTIVITY, SEPARATOR
}
