/*
 * A LinearLayout that inflates the term list-item layout and lets callers set the text of the term
 * label.
 */
package app.base.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

open class TermItemView(context: Context) : LinearLayout(context, null, 0) {

    val termName: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_list_item_term, this)
        termName = findViewById(R.id.textViewTermName)
    }

    /**
     * Open for overriding, and apply returns this view so setup calls can chain.
     */
    open fun setTerm(term: String) = apply {
        termName.text = term
    }
}
