/*
 * Binds a layout whose root view is the ListView itself. bind casts the root and stores the same
 * object as both getRoot and listView, so no child lookup happens and no required view can be
 * missing. inflate follows the usual pattern: it inflates without attaching, then adds the root to
 * the parent when asked.
 */
package app.client.university.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_group.xml (no binding code generation
 * here).
 */
public final class FragmentGroupBinding implements ViewBinding {
    @NonNull private final ListView rootView;
    @NonNull public final ListView listView;

    private FragmentGroupBinding(@NonNull ListView rootView, @NonNull ListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @Override @NonNull
    public ListView getRoot() { return rootView; }

    @NonNull
    public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_group, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentGroupBinding bind(@NonNull View rootView) {
        // A root of any other class fails here with ClassCastException, not the missing-view
        // NullPointerException that the other bindings throw.
        ListView listView = (ListView) rootView;
        return new FragmentGroupBinding((ListView) rootView, listView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
