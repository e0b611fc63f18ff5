/*
 * Inflates one lecturer row into itself and exposes its avatar, initials, name, title and mail
 * button so callers can fill them in.
 */
package app.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.pw.mobilny.R

class LecturerItemView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, null, 0) {

    /**
     * This block must stay above the properties. Initializers run in declaration order, and the
     * lookups below only find children once the layout has been inflated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_common_item_lecturer, this)
    }

    val avatarImage: CircleImageView =
        findViewById(R.id.circleImageViewUser)
    val avatarInitialsText: TextView = findViewById(R.id.textViewAvatar)
    val userNameText: TextView = findViewById(R.id.textViewUserName)
    val userTitleText: TextView = findViewById(R.id.textViewUserTitle)
    val mailButton: ImageButton = findViewById(R.id.imageButtonUserMail)
}
