/*
 * Gives typed, non-null access to the image and text widgets of the faculty_view layout through
 * public final fields that are fixed at construction. Both inflate overloads end in bind. bind
 * looks up each widget under the given root and throws on the first one that is absent, and only
 * then calls the private constructor, so a FacultyViewBinding never exists half-filled. getRoot
 * returns the RelativeLayout that the lookups started from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/faculty_view.xml (no binding code generation
 * here).
 */
public final class FacultyViewBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final ImageView imageViewFaculty;
    @NonNull public final TextView textViewFacultyName;

    private FacultyViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageViewFaculty, @NonNull TextView textViewFacultyName) {
        this.rootView = rootView;
        this.imageViewFaculty = imageViewFaculty;
        this.textViewFacultyName = textViewFacultyName;
    }

    @Override @NonNull
    public RelativeLayout getRoot() { return rootView; }

    @NonNull
    public static FacultyViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from, so the root's
        // layout_ attributes are dropped until some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FacultyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.faculty_view, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it without
        // a check.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FacultyViewBinding bind(@NonNull View rootView) {
        ImageView imageViewFaculty = ViewBindings.findChildViewById(rootView, R.id.imageViewFaculty);
        if (imageViewFaculty == null) throw missing(rootView, R.id.imageViewFaculty);
        TextView textViewFacultyName = ViewBindings.findChildViewById(rootView, R.id.textViewFacultyName);
        if (textViewFacultyName == null) throw missing(rootView, R.id.textViewFacultyName);
        // The root cast runs last, so a layout whose root is not a RelativeLayout fails here with
        // ClassCastException only after both children were found.
        return new FacultyViewBinding((RelativeLayout) rootView, imageViewFaculty, textViewFacultyName);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
