/*
 * FrameLayout row that inflates the search category layout into itself and exposes its title text
 * and button. The init block comes before the properties, so the views exist when findViewById
 * runs.
 */
package app.search.results

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

internal class CategoryView(context: Context) : FrameLayout(context, null, 0) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_search_list_item_category, this)
    }

    val textViewCategory: TextView = findViewById(R.id.textViewCategory)
    val textViewMoreText: Button = findViewById(R.id.textViewMoreText)
}
