/*
 * Builds a lecturer card by inflating its layout into this RelativeLayout and keeping references
 * to the avatar, name, title and mail views, so callers can fill them without looking them up.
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

class LecturerCardView(context: Context) : RelativeLayout(context, null, 0) {
    val avatarImage: CircleImageView
    val nameView: TextView
    val titleView: TextView
    val mailButton: ImageButton
    val avatarText: TextView
    val avatarBackground: GradientDrawable

    init {

        // Inflation must come first, since each lookup below searches the views this call adds.
        LayoutInflater.from(context).inflate(R.layout.fragment_common_item_lecturer_card, this)

        avatarImage = findViewById(R.id.circleImageViewUser)
        nameView = findViewById(R.id.textViewUserName)
        titleView = findViewById(R.id.textViewUserTitle)
        mailButton = findViewById(R.id.imageButtonUserMail)
        avatarText = findViewById(R.id.textViewAvatar)
        // The avatar text's background must be a GradientDrawable, or construction throws here.
        avatarBackground = avatarText.background as GradientDrawable
        val layout: RelativeLayout = findViewById(R.id.layoutUser)
    }
}
