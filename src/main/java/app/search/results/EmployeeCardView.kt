/*
 * RelativeLayout card for one employee search result. It inflates its layout into itself and
 * exposes the avatar image, initials text, name, title, mail button and two extra text lines for
 * binding. The init block sits above the properties, so every findViewById runs after inflation.
 */
package app.search.results

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.pw.mobilny.R

internal class EmployeeCardView(context: Context) : RelativeLayout(context, null, 0) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_search_list_item_employee_card, this)
    }

    val layoutEmployeeMain: RelativeLayout = findViewById(R.id.layoutEmployeeMain)
    val circleImageViewUser: CircleImageView = findViewById(R.id.circleImageViewUser)
    val textViewAvatar: TextView = findViewById(R.id.textViewAvatar)
    val textViewUserName: TextView = findViewById(R.id.textViewUserName)
    val textViewUserTitle: TextView = findViewById(R.id.textViewUserTitle)
    val imageButtonUserMail: ImageButton = findViewById(R.id.imageButtonUserMail)
    val textViewPrimary: TextView = findViewById(R.id.textViewPrimary)
    val textViewSecondary: TextView = findViewById(R.id.textViewSecondary)
    /**
     * The cast throws ClassCastException unless the layout gives textViewAvatar a GradientDrawable
     * background.
     */
    val avatarBackground: GradientDrawable = textViewAvatar.background as GradientDrawable
}
