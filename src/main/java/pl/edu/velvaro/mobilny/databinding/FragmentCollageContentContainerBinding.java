/*
 * Binds a layout holding a TabLayout and a ViewPager to typed fields. Both inflate overloads end
 * in bind, which finds the tab layout and then the pager. bind throws for the first of them that
 * is absent and casts the root to LinearLayout.
 */
package pl.edu.velvaro.mobilny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_collage_content_container.xml (no binding code generation
 * here).
 */
public final class FragmentCollageContentContainerBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final ViewPager pager;

    private FragmentCollageContentContainerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentCollageContentContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCollageContentContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated root rather than the parent, so bind gets the view it
        // casts; attaching is done afterwards, and only on request.
        View root = inflater.inflate(R.layout.fragment_collage_content_container, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCollageContentContainerBinding bind(@NonNull View rootView) {
        // Lookups search the root's descendants by id; tabLayout is checked before pager, so it is
        // the one reported when both are absent.
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        if (tabLayout == null) throw missing(rootView, R.id.tabLayout);
        ViewPager pager = ViewBindings.findChildViewById(rootView, R.id.pager);
        if (pager == null) throw missing(rootView, R.id.pager);
        return new FragmentCollageContentContainerBinding((LinearLayout) rootView, tabLayout, pager);
    }

    /**
     * Returns the exception for the caller to throw; the message carries the full resource name of
     * the absent id.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
