package app.university.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds a user card with avatar, name and email; all five arguments are kept.
 */
public final class UserCardBinding {
    public final RelativeLayout root;
    public final CircleImageView avatar;
    public final LinearLayout layout;
    public final TextView nameText;
    public final TextView emailText;

    /**
     * nameText and emailText share a type, so their order here decides which field shows which
     * text.
     */
    public UserCardBinding(
            RelativeLayout root,
            CircleImageView avatar,
            LinearLayout layout,
            TextView nameText,
            TextView emailText
    ) {
        this.root = root;
        this.avatar = avatar;
        this.layout = layout;
        this.nameText = nameText;
        this.emailText = emailText;
    }
}
