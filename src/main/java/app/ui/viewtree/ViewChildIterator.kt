/*
 * Walks a view group's direct children by index, rechecking the child count at every step.
 */
package app.ui.viewtree

import android.view.View
import android.view.ViewGroup

class ViewChildIterator(private val viewGroup: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext() =
            index < viewGroup.childCount

    override fun next(): View =
            viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    /**
     * Steps the index back so the following child, now shifted down into this slot, is not
     * skipped.
     */
    override fun remove() =
            viewGroup.removeViewAt(--index)
}
