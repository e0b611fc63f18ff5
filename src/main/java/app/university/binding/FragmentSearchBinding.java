/*
 * Binds the fragment_search layout: a LinearLayout root holding a SelectorView and a RecyclerView,
 * both required. inflate creates the tree and passes it to bind, which finds each child by ID and
 * returns an instance whose fields never hold null.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.search.views.SelectorView;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_search.xml (no binding code generation
 * here).
 */
public final class FragmentSearchBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final SelectorView selectorView;
    @NonNull public final RecyclerView recyclerView;

    private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull SelectorView selectorView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.selectorView = selectorView;
        this.recyclerView = recyclerView;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to parent afterwards only when attachToParent is true, so
        // bind always receives the layout root itself.
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        // The lookup order decides which missing view is reported: if both are absent, the
        // exception names selectorView.
        SelectorView selectorView = ViewBindings.findChildViewById(rootView, R.id.selectorView);
        if (selectorView == null) throw missing(rootView, R.id.selectorView);
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) throw missing(rootView, R.id.recyclerView);
        // The root cast fails with ClassCastException unless the given view is a LinearLayout, and
        // it runs only after both lookups have succeeded.
        return new FragmentSearchBinding((LinearLayout) rootView, selectorView, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message carries the resource name of the ID rather than the raw integer.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
