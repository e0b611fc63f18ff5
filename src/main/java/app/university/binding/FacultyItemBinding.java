/*
 * Binds a faculty row: inflate builds the faculty_view layout and returns a binding of its icon
 * and title, throwing NullPointerException when either lookup fails. The root RelativeLayout is
 * passed twice, once as root and once as the discarded ignoredLayout argument.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.edu.pw.mobilny.R;

public final class FacultyItemBinding {
    public final RelativeLayout root;
    public final ImageView icon;
    public final TextView title;

    public FacultyItemBinding(
            RelativeLayout root,
            ImageView icon,
            RelativeLayout ignoredLayout,
            TextView title
    ) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    public static FacultyItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing the parent while not attaching gives the root layout params from the parent;
        // addView then runs only on request, so a null parent works only with attachToParent
        // false.
        View rootView = inflater.inflate(R.layout.faculty_view, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }

        // id is reassigned before the second lookup, so the exception below names whichever lookup
        // failed: a missing icon reports imageViewFaculty, a missing title reports
        // textViewFacultyName.
        int id = R.id.imageViewFaculty;
        ImageView icon = rootView.findViewById(id);
        if (icon != null) {
            // The cast runs only after the icon is found, so a layout missing the icon fails with
            // the id message, not a ClassCastException.
            RelativeLayout root = (RelativeLayout) rootView;
            id = R.id.textViewFacultyName;
            TextView title = rootView.findViewById(id);
            if (title != null) {
                return new FacultyItemBinding(root, icon, root, title);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
