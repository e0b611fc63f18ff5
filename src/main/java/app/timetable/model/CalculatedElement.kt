/*
 * Holds an ItemType element together with an integer column as one immutable value.
 */
package app.timetable.model

import app.timetable.item.ItemType

data class CalculatedElement(val element: ItemType, val column: Int)
