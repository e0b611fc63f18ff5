/*
 * Collects the widgets of the fragment_feature_item layout (two LinearLayouts, three TextViews and
 * four ImageViews) into public final fields for a caller that fills one item. The inflate
 * overloads only create the tree from R.layout.fragment_feature_item and hand it to bind. bind
 * resolves every ID in a fixed order and stops at the first one missing. It builds the object only
 * when all nine exist, so every field is non-null once construction returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_feature_item.xml (no binding code generation
 * here).
 */
public final class FragmentFeatureItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout background;
    @NonNull public final TextView title;
    @NonNull public final ImageView btnShowMoreInfo;
    @NonNull public final LinearLayout group;
    @NonNull public final TextView disableReason;
    @NonNull public final TextView minUsosApiVersion;
    @NonNull public final ImageView usosApiOk;
    @NonNull public final ImageView configOk;
    @NonNull public final ImageView userOk;

    private FragmentFeatureItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background, @NonNull TextView title, @NonNull ImageView btnShowMoreInfo, @NonNull LinearLayout group, @NonNull TextView disableReason, @NonNull TextView minUsosApiVersion, @NonNull ImageView usosApiOk, @NonNull ImageView configOk, @NonNull ImageView userOk) {
        this.rootView = rootView;
        this.background = background;
        this.title = title;
        this.btnShowMoreInfo = btnShowMoreInfo;
        this.group = group;
        this.disableReason = disableReason;
        this.minUsosApiVersion = minUsosApiVersion;
        this.usosApiOk = usosApiOk;
        this.configOk = configOk;
        this.userOk = userOk;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeatureItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false in this call, so parent, when present, only supplies
        // layout params for the root. The optional attach happens on the next line through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_feature_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentFeatureItemBinding bind(@NonNull View rootView) {
        // findChildViewById searches beneath the root's children and never matches the root
        // itself. Its result is cast to the local's type without a check, so a view of another
        // class under this ID throws ClassCastException at this assignment rather than returning
        // null.
        LinearLayout background = ViewBindings.findChildViewById(rootView, R.id.background);
        // Checks run in the constructor's parameter order, so when several IDs are absent only the
        // first, here background, is reported.
        if (background == null) throw missing(rootView, R.id.background);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) throw missing(rootView, R.id.title);
        ImageView btnShowMoreInfo = ViewBindings.findChildViewById(rootView, R.id.btnShowMoreInfo);
        if (btnShowMoreInfo == null) throw missing(rootView, R.id.btnShowMoreInfo);
        LinearLayout group = ViewBindings.findChildViewById(rootView, R.id.group);
        if (group == null) throw missing(rootView, R.id.group);
        TextView disableReason = ViewBindings.findChildViewById(rootView, R.id.disableReason);
        if (disableReason == null) throw missing(rootView, R.id.disableReason);
        TextView minUsosApiVersion = ViewBindings.findChildViewById(rootView, R.id.minUsosApiVersion);
        if (minUsosApiVersion == null) throw missing(rootView, R.id.minUsosApiVersion);
        ImageView usosApiOk = ViewBindings.findChildViewById(rootView, R.id.usosApiOk);
        if (usosApiOk == null) throw missing(rootView, R.id.usosApiOk);
        ImageView configOk = ViewBindings.findChildViewById(rootView, R.id.configOk);
        if (configOk == null) throw missing(rootView, R.id.configOk);
        ImageView userOk = ViewBindings.findChildViewById(rootView, R.id.userOk);
        if (userOk == null) throw missing(rootView, R.id.userOk);
        // Only this cast depends on the root's own class, and a root that is not a LinearLayout
        // fails with ClassCastException.
        return new FragmentFeatureItemBinding((LinearLayout) rootView, background, title, btnShowMoreInfo, group, disableReason, minUsosApiVersion, usosApiOk, configOk, userOk);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName yields the package:type/entry form, for example ending in id/userOk for
        // the last lookup. An ID unknown to these resources makes it throw
        // Resources.NotFoundException instead of building this exception.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
