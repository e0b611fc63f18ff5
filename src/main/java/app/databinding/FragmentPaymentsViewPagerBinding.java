/*
 * Binds the fragment_payments_view_pager layout: a LinearLayout root holding a Material TabLayout
 * and a ViewPager, both kept as public final fields. inflate creates the tree and passes it to
 * bind, which requires both IDs under the root before it builds the object. Nothing in this class
 * links the tab strip to the pager.
 */
package app.databinding;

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
 * Hand-written stand-in for the view binding of res/layout/fragment_payments_view_pager.xml (no binding code generation
 * here).
 */
public final class FragmentPaymentsViewPagerBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TabLayout paymentsTabLayout;
    @NonNull public final ViewPager paymentsViewPager;

    private FragmentPaymentsViewPagerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout paymentsTabLayout, @NonNull ViewPager paymentsViewPager) {
        this.rootView = rootView;
        this.paymentsTabLayout = paymentsTabLayout;
        this.paymentsViewPager = paymentsViewPager;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentPaymentsViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPaymentsViewPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed over with attach set to false, so it only shapes the root's layout
        // params. Attaching, if asked for, is the explicit addView below, which throws if parent
        // is null.
        View root = inflater.inflate(R.layout.fragment_payments_view_pager, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentPaymentsViewPagerBinding bind(@NonNull View rootView) {
        TabLayout paymentsTabLayout = ViewBindings.findChildViewById(rootView, R.id.paymentsTabLayout);
        if (paymentsTabLayout == null) throw missing(rootView, R.id.paymentsTabLayout);
        // Reached only when the tab layout was found, so a layout missing both views reports
        // paymentsTabLayout.
        ViewPager paymentsViewPager = ViewBindings.findChildViewById(rootView, R.id.paymentsViewPager);
        if (paymentsViewPager == null) throw missing(rootView, R.id.paymentsViewPager);
        // The root is cast last, so a root that is not a LinearLayout fails with
        // ClassCastException only after both children were found.
        return new FragmentPaymentsViewPagerBinding((LinearLayout) rootView, paymentsTabLayout, paymentsViewPager);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
