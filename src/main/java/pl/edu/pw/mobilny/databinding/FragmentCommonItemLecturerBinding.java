/*
 * Binds the views of one lecturer item layout to typed fields, so callers reach them without
 * searching by id. Either inflate overload produces the layout and hands its root to bind. bind
 * looks up every required child, throws if any is absent, and only then builds the binding through
 * the private constructor. The root must be the layout's RelativeLayout, because bind casts it.
 */
package pl.edu.pw.mobilny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.hdodenhof.circleimageview.CircleImageView;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/fragment_common_item_lecturer.xml (no view-binding code generation here).
 */
public final class FragmentCommonItemLecturerBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final CircleImageView circleImageViewUser;
    @NonNull public final TextView textViewAvatar;
    @NonNull public final TextView textViewUserName;
    @NonNull public final TextView textViewUserTitle;
    @NonNull public final ImageButton imageButtonUserMail;

    private FragmentCommonItemLecturerBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView circleImageViewUser, @NonNull TextView textViewAvatar, @NonNull TextView textViewUserName, @NonNull TextView textViewUserTitle, @NonNull ImageButton imageButtonUserMail) {
        this.rootView = rootView;
        this.circleImageViewUser = circleImageViewUser;
        this.textViewAvatar = textViewAvatar;
        this.textViewUserName = textViewUserName;
        this.textViewUserTitle = textViewUserTitle;
        this.imageButtonUserMail = imageButtonUserMail;
    }

    @Override @NonNull
    public RelativeLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentCommonItemLecturerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCommonItemLecturerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the inflated root rather than the parent, so bind
        // receives the layout itself; a given parent still supplies layout parameters, and the
        // view is added by hand only when asked.
        View root = inflater.inflate(R.layout.fragment_common_item_lecturer, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCommonItemLecturerBinding bind(@NonNull View rootView) {
        // Each id is looked up among the root's descendants, and the checks run in this order, so
        // the first absent view is the one reported.
        CircleImageView circleImageViewUser = ViewBindings.findChildViewById(rootView, R.id.circleImageViewUser);
        if (circleImageViewUser == null) throw missing(rootView, R.id.circleImageViewUser);
        TextView textViewAvatar = ViewBindings.findChildViewById(rootView, R.id.textViewAvatar);
        if (textViewAvatar == null) throw missing(rootView, R.id.textViewAvatar);
        TextView textViewUserName = ViewBindings.findChildViewById(rootView, R.id.textViewUserName);
        if (textViewUserName == null) throw missing(rootView, R.id.textViewUserName);
        TextView textViewUserTitle = ViewBindings.findChildViewById(rootView, R.id.textViewUserTitle);
        if (textViewUserTitle == null) throw missing(rootView, R.id.textViewUserTitle);
        ImageButton imageButtonUserMail = ViewBindings.findChildViewById(rootView, R.id.imageButtonUserMail);
        if (imageButtonUserMail == null) throw missing(rootView, R.id.imageButtonUserMail);
        // The cast throws a ClassCastException if the root passed to bind is not a RelativeLayout.
        return new FragmentCommonItemLecturerBinding((RelativeLayout) rootView, circleImageViewUser, textViewAvatar, textViewUserName, textViewUserTitle, imageButtonUserMail);
    }

    /**
     * This builds the exception rather than throwing it, so each caller can write throw; the
     * message carries the full resource name from the root's resources.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
