/*
 * Gives the unit screen typed access to the unit's image, name, address and phone list. It also
 * exposes a building section with campus name, building codes and address, all under a
 * NestedScrollView root. Both inflate overloads inflate without attaching, add the root to parent
 * on request, then call bind. bind takes the root itself as scrollView, then looks up each
 * remaining child by ID in field order. It throws a NullPointerException naming the first one
 * missing, so a constructed binding always has every field set.
 */
package app.mobile.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_unit.xml (no binding code generation
 * here).
 */
public final class FragmentUnitBinding implements ViewBinding {
    /**
     * rootView and scrollView hold the same object, because bind assigns both from the root.
     */
    @NonNull private final NestedScrollView rootView;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final ImageView imageViewUnit;
    @NonNull public final TextView textViewUnitName;
    @NonNull public final TextView textViewUnitAddress;
    @NonNull public final LinearLayout layoutPhoneNumbers;
    @NonNull public final ImageView imageViewTransparent;
    @NonNull public final LinearLayout buildingLayout;
    @NonNull public final TextView textViewCampusName;
    @NonNull public final TextView textViewBuildingCodes;
    @NonNull public final TextView textViewBuildingAddress;

    private FragmentUnitBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView scrollView, @NonNull ImageView imageViewUnit, @NonNull TextView textViewUnitName, @NonNull TextView textViewUnitAddress, @NonNull LinearLayout layoutPhoneNumbers, @NonNull ImageView imageViewTransparent, @NonNull LinearLayout buildingLayout, @NonNull TextView textViewCampusName, @NonNull TextView textViewBuildingCodes, @NonNull TextView textViewBuildingAddress) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.imageViewUnit = imageViewUnit;
        this.textViewUnitName = textViewUnitName;
        this.textViewUnitAddress = textViewUnitAddress;
        this.layoutPhoneNumbers = layoutPhoneNumbers;
        this.imageViewTransparent = imageViewTransparent;
        this.buildingLayout = buildingLayout;
        this.textViewCampusName = textViewCampusName;
        this.textViewBuildingCodes = textViewBuildingCodes;
        this.textViewBuildingAddress = textViewBuildingAddress;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentUnitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent,
        // while returning the root itself for bind.
        View root = inflater.inflate(R.layout.fragment_unit, parent, false);
        // Requires a non-null parent when attachToParent is true; the one-argument inflate passes
        // null and false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentUnitBinding bind(@NonNull View rootView) {
        // The scroll view is the layout root rather than a child, so bind takes it by cast instead
        // of by ID lookup. A root of another type fails here with a ClassCastException before any
        // child is checked.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        // Each lookup runs in field order and stops at the first missing ID; if both imageViewUnit
        // and textViewUnitName were absent, only imageViewUnit would be reported.
        ImageView imageViewUnit = ViewBindings.findChildViewById(rootView, R.id.imageViewUnit);
        if (imageViewUnit == null) throw missing(rootView, R.id.imageViewUnit);
        TextView textViewUnitName = ViewBindings.findChildViewById(rootView, R.id.textViewUnitName);
        if (textViewUnitName == null) throw missing(rootView, R.id.textViewUnitName);
        TextView textViewUnitAddress = ViewBindings.findChildViewById(rootView, R.id.textViewUnitAddress);
        if (textViewUnitAddress == null) throw missing(rootView, R.id.textViewUnitAddress);
        LinearLayout layoutPhoneNumbers = ViewBindings.findChildViewById(rootView, R.id.layoutPhoneNumbers);
        if (layoutPhoneNumbers == null) throw missing(rootView, R.id.layoutPhoneNumbers);
        ImageView imageViewTransparent = ViewBindings.findChildViewById(rootView, R.id.imageViewTransparent);
        if (imageViewTransparent == null) throw missing(rootView, R.id.imageViewTransparent);
        LinearLayout buildingLayout = ViewBindings.findChildViewById(rootView, R.id.buildingLayout);
        if (buildingLayout == null) throw missing(rootView, R.id.buildingLayout);
        // textViewCampusName, textViewBuildingCodes and textViewBuildingAddress are three
        // TextViews told apart only by ID, so swapping two of these lookups would still compile.
        TextView textViewCampusName = ViewBindings.findChildViewById(rootView, R.id.textViewCampusName);
        if (textViewCampusName == null) throw missing(rootView, R.id.textViewCampusName);
        TextView textViewBuildingCodes = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingCodes);
        if (textViewBuildingCodes == null) throw missing(rootView, R.id.textViewBuildingCodes);
        TextView textViewBuildingAddress = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingAddress);
        if (textViewBuildingAddress == null) throw missing(rootView, R.id.textViewBuildingAddress);
        // The root is passed twice, once as rootView and once as scrollView. Argument order must
        // match the constructor, where several adjacent TextView parameters would accept a swap
        // without complaint.
        return new FragmentUnitBinding((NestedScrollView) rootView, scrollView, imageViewUnit, textViewUnitName, textViewUnitAddress, layoutPhoneNumbers, imageViewTransparent, buildingLayout, textViewCampusName, textViewBuildingCodes, textViewBuildingAddress);
    }

    /**
     * getResourceName turns the numeric ID into its full resource name for the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
