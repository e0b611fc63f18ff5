/*
 * Exposes the news selector and the article list from the articles-list layout, which has a
 * LinearLayout root. Both inflate overloads inflate without attaching, optionally add the root to
 * parent, then call bind. bind finds each child by ID in field order and throws on the first one
 * missing, so a returned binding always holds both views.
 */
package app.mobile.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.velvaro.mobilny.search.views.SelectorView;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_articles_list.xml (no binding code generation
 * here).
 */
public final class FragmentArticlesListBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final SelectorView newsSelector;
    @NonNull public final RecyclerView recyclerView;

    private FragmentArticlesListBinding(@NonNull LinearLayout rootView, @NonNull SelectorView newsSelector, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.newsSelector = newsSelector;
        this.recyclerView = recyclerView;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentArticlesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentArticlesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent,
        // while returning the root itself, not parent, for bind.
        View root = inflater.inflate(R.layout.fragment_articles_list, parent, false);
        // Requires a non-null parent when attachToParent is true; the one-argument inflate passes
        // null and false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentArticlesListBinding bind(@NonNull View rootView) {
        SelectorView newsSelector = ViewBindings.findChildViewById(rootView, R.id.newsSelector);
        if (newsSelector == null) throw missing(rootView, R.id.newsSelector);
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) throw missing(rootView, R.id.recyclerView);
        return new FragmentArticlesListBinding((LinearLayout) rootView, newsSelector, recyclerView);
    }

    /**
     * getResourceName turns the numeric ID into its full resource name, so the exception message
     * names the view the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
