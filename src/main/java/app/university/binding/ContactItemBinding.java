/*
 * Holds a contact row's views: the relative root, a circular avatar image, an action button and
 * name, email and phone texts. All six fields are final and set in the constructor. The
 * contentLayout argument is dropped, so code that needs that inner layout must find it from root
 * itself.
 */
package app.university.binding;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ContactItemBinding {
    public final RelativeLayout root;
    public final CircleImageView avatar;
    public final ImageButton actionButton;
    public final TextView nameText;
    public final TextView emailText;
    public final TextView phoneText;

    public ContactItemBinding(
            RelativeLayout root,
            CircleImageView avatar,
            ImageButton actionButton,
            RelativeLayout contentLayout,
            TextView nameText,
            TextView emailText,
            TextView phoneText
    ) {
        this.root = root;
        this.avatar = avatar;
        this.actionButton = actionButton;
        this.nameText = nameText;
        this.emailText = emailText;
        this.phoneText = phoneText;
    }
}
