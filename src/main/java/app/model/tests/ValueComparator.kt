/*
 * Orders list items by title, casting each argument to the item-content type.
 */
package app.model.tests

import app.base.adapters.GenericListItemContent

class ValueComparator<T> : Comparator<T> {
	override fun compare(a: T, b: T) = compareValues((a as GenericListItemContent).title, (b as GenericListItemContent).title)
}
