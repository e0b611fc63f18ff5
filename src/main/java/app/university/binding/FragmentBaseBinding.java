/*
 * Binds the base fragment layout: a FrameLayout root with two SwipeRefreshLayout children and a
 * progress bar. bind looks up all three before checking any, then reports the first absent one in
 * a fixed order; inflate only produces the hierarchy and delegates to bind.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/fragment_base.xml (no code generation in this build).
 */
public final class FragmentBaseBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final SwipeRefreshLayout layoutSwipeRefresh;
    @NonNull public final SwipeRefreshLayout noInternetInfo;
    @NonNull public final ProgressBar progressBar;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private FragmentBaseBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout layoutSwipeRefresh,
            @NonNull SwipeRefreshLayout noInternetInfo, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.layoutSwipeRefresh = layoutSwipeRefresh;
        this.noInternetInfo = noInternetInfo;
        this.progressBar = progressBar;
    }

    @Override @NonNull
    public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the layout root, not parent, is returned for binding;
        // attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_base, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentBaseBinding bind(@NonNull View rootView) {
        SwipeRefreshLayout layoutSwipeRefresh = ViewBindings.findChildViewById(rootView, R.id.layoutSwipeRefresh);
        SwipeRefreshLayout noInternetInfo = ViewBindings.findChildViewById(rootView, R.id.noInternetInfo);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
        // Chooses the first absent id in the order layoutSwipeRefresh, noInternetInfo,
        // progressBar, or 0 when all three were found; if both noInternetInfo and progressBar were
        // absent, the message names noInternetInfo.
        int missingId = layoutSwipeRefresh == null ? R.id.layoutSwipeRefresh
                : noInternetInfo == null ? R.id.noInternetInfo
                : progressBar == null ? R.id.progressBar : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // The root cast throws ClassCastException unless the layout root is a FrameLayout.
        return new FragmentBaseBinding((FrameLayout) rootView, layoutSwipeRefresh, noInternetInfo, progressBar);
    }
}
