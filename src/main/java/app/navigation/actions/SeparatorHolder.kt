/*
 * Keeps a separator text view, looked up by id in the given view unless one is passed.
 */
package app.navigation.actions

import android.view.View
import android.widget.TextView
import pl.edu.pw.mobilny.R

/**
 * Holder class for the separator TextView
 */
class SeparatorHolder(
    view: View,
    textViewSeparator: TextView = view.findViewById(R.id.textViewSeparator)
) {
    val separator: TextView = textViewSeparator
}
