/*
 * Lets a view group's children be used as a sequence; each iteration starts a fresh iterator at
 * index 0.
 */
package app.ui.viewtree

import android.view.View
import android.view.ViewGroup

class ViewChildSequence(private val viewGroup: ViewGroup) : Sequence<View> {
    override fun iterator() =
            ViewChildIterator(viewGroup)
}
