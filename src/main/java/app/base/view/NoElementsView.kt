/*
 * A LinearLayout that inflates the empty-list layout and shows a term name in its label.
 */
package app.base.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

open class NoElementsView(context: Context) : LinearLayout(context, null, 0) {

    val termName: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_base_no_elements, this)
        termName = findViewById(R.id.textViewTermName)
    }

    /**
     * Returns this view through apply, so callers can chain further setup.
     */
    open fun setTerm(term: String) = apply {
        termName.text = term
    }
}
