/*
 * Gives typed access to the single TextView of the one-line arrow list row. Both inflate overloads
 * inflate the layout without attaching it, add the root to parent on request, then hand it to
 * bind. bind looks the child up by ID and throws a NullPointerException naming the missing
 * resource, so a returned binding always has content set. The root must be a LinearLayout, because
 * bind casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/list_oneline_item_arrow.xml (no binding code generation
 * here).
 */
public final class ListOnelineItemArrowBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView content;

    private ListOnelineItemArrowBinding(@NonNull LinearLayout rootView, @NonNull TextView content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static ListOnelineItemArrowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListOnelineItemArrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false gives the root layout params from parent,
        // while inflate still returns the row itself (not parent), which bind needs.
        View root = inflater.inflate(R.layout.list_oneline_item_arrow, parent, false);
        // When attachToParent is true, parent must be non-null; the one-argument inflate passes
        // null together with false, so it never reaches this call.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ListOnelineItemArrowBinding bind(@NonNull View rootView) {
        TextView content = ViewBindings.findChildViewById(rootView, R.id.content);
        if (content == null) throw missing(rootView, R.id.content);
        return new ListOnelineItemArrowBinding((LinearLayout) rootView, content);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
