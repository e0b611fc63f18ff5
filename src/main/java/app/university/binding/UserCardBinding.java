/*
 * Holds a user card's circular avatar, a linear layout and two text lines under a relative-layout
 * root. bind builds one from an already inflated row by id lookup.
 */
package app.university.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.edu.pw.mobilny.R;

public final class UserCardBinding {
    public final RelativeLayout root;
    public final CircleImageView avatar;
    public final LinearLayout layout;
    public final TextView nameText;
    public final TextView emailText;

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

    /**
     * Binds a faculty row of res/layout/fragment_user_info_faculties.xml.
     */
    public static UserCardBinding bind(View rootView) {
        // Each findViewById result is stored unchecked, so an absent id leaves that field null
        // instead of throwing as DetailsBinding.find does. The return type is inferred per
        // argument, so a view of the wrong type throws ClassCastException here, and the root must
        // be a RelativeLayout.
        return new UserCardBinding(
                (RelativeLayout) rootView,
                rootView.findViewById(R.id.imageViewFaculty),
                rootView.findViewById(R.id.layoutLocation),
                rootView.findViewById(R.id.textViewPrimary),
                rootView.findViewById(R.id.textViewSecondary)
        );
    }
}
