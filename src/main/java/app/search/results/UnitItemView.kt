/*
 * Builds a search-result row for a unit by inflating its layout into this RelativeLayout and
 * exposing the icon, name and address views.
 */
package app.search.results

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.pw.mobilny.R

class UnitItemView(context: Context) : RelativeLayout(context, null, 0) {
    val circleImageViewUnit: CircleImageView
    val textViewUnitName: TextView
    val textViewUnitAddress: TextView

    init {
        // Inflation comes before the lookups, which search the views it adds.
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_unit, this)

        circleImageViewUnit = findViewById(R.id.circleImageViewUnit)
        textViewUnitName = findViewById(R.id.textViewUnitName)
        textViewUnitAddress = findViewById(R.id.textViewUnitAddress)
    }
}
