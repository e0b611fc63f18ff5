/*
 * Gives the map screen typed access to a CoordinatorLayout root. The root holds a faculty picker
 * (card, label, arrow and a scrollable radio group) and a scrollable building panel with campus
 * name, codes, address, action buttons, a phone group and a faculty group. Both inflate overloads
 * inflate without attaching, add the root to parent on request, then call bind. bind resolves all
 * seventeen children by ID in field order and throws a NullPointerException naming the first one
 * missing. It constructs the binding only after every lookup succeeds, so no field of a returned
 * binding is null.
 */
package app.mobile.shared.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_map.xml (no binding code generation
 * here).
 */
public final class FragmentMapBinding implements ViewBinding {
    /**
     * This field is private and reached only through getRoot, which narrows the return type to
     * CoordinatorLayout.
     */
    @NonNull private final CoordinatorLayout rootView;
    @NonNull public final CardView cardView;
    @NonNull public final TextView textViewFacultyText;
    @NonNull public final ImageView imageViewArrow;
    @NonNull public final ScrollView facultiesListScrollView;
    @NonNull public final RadioGroup radioGroup;
    /**
     * Unlike FragmentUnitBinding, where the scroll view is the root, here scrollView is a child
     * found by ID.
     */
    @NonNull public final NestedScrollView scrollView;
    /**
     * Six fields share the LinearLayout type and differ only by their IDs in bind, so a swapped
     * lookup would compile and bind the wrong container.
     */
    @NonNull public final LinearLayout clickableFieldBuilding;
    @NonNull public final TextView textViewCampusName;
    @NonNull public final TextView textViewBuildingCodes;
    @NonNull public final TextView textViewBuildingAddress;
    @NonNull public final LinearLayout groupButtons;
    @NonNull public final Button buttonDetails;
    @NonNull public final Button buttonNavigate;
    @NonNull public final LinearLayout groupPhones;
    @NonNull public final LinearLayout layoutPhoneNumbers;
    @NonNull public final LinearLayout groupFaculty;
    @NonNull public final LinearLayout layoutFaculties;

    private FragmentMapBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView cardView, @NonNull TextView textViewFacultyText, @NonNull ImageView imageViewArrow, @NonNull ScrollView facultiesListScrollView, @NonNull RadioGroup radioGroup, @NonNull NestedScrollView scrollView, @NonNull LinearLayout clickableFieldBuilding, @NonNull TextView textViewCampusName, @NonNull TextView textViewBuildingCodes, @NonNull TextView textViewBuildingAddress, @NonNull LinearLayout groupButtons, @NonNull Button buttonDetails, @NonNull Button buttonNavigate, @NonNull LinearLayout groupPhones, @NonNull LinearLayout layoutPhoneNumbers, @NonNull LinearLayout groupFaculty, @NonNull LinearLayout layoutFaculties) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.textViewFacultyText = textViewFacultyText;
        this.imageViewArrow = imageViewArrow;
        this.facultiesListScrollView = facultiesListScrollView;
        this.radioGroup = radioGroup;
        this.scrollView = scrollView;
        this.clickableFieldBuilding = clickableFieldBuilding;
        this.textViewCampusName = textViewCampusName;
        this.textViewBuildingCodes = textViewBuildingCodes;
        this.textViewBuildingAddress = textViewBuildingAddress;
        this.groupButtons = groupButtons;
        this.buttonDetails = buttonDetails;
        this.buttonNavigate = buttonNavigate;
        this.groupPhones = groupPhones;
        this.layoutPhoneNumbers = layoutPhoneNumbers;
        this.groupFaculty = groupFaculty;
        this.layoutFaculties = layoutFaculties;
    }

    @Override @NonNull
    public CoordinatorLayout getRoot() { return rootView; }

    /**
     * With no parent, LayoutInflater ignores the root's own layout_ attributes from the XML until
     * the caller adds the root somewhere with params.
     */
    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so the root gets layout params from parent, while
        // inflate returns the root itself for bind.
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        // attachToParent true needs a non-null parent; the one-argument inflate passes null and
        // false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentMapBinding bind(@NonNull View rootView) {
        // Lookups stop at the first missing ID. A layout lacking both cardView and buttonNavigate
        // reports only cardView, and buttonNavigate is reported only once cardView is present.
        CardView cardView = ViewBindings.findChildViewById(rootView, R.id.cardView);
        if (cardView == null) throw missing(rootView, R.id.cardView);
        TextView textViewFacultyText = ViewBindings.findChildViewById(rootView, R.id.textViewFacultyText);
        if (textViewFacultyText == null) throw missing(rootView, R.id.textViewFacultyText);
        ImageView imageViewArrow = ViewBindings.findChildViewById(rootView, R.id.imageViewArrow);
        if (imageViewArrow == null) throw missing(rootView, R.id.imageViewArrow);
        // facultiesListScrollView is a plain ScrollView, while scrollView below is a
        // NestedScrollView. Each result is cast to its declared local type on assignment, so
        // changing either widget's type in the layout fails here with a ClassCastException.
        ScrollView facultiesListScrollView = ViewBindings.findChildViewById(rootView, R.id.facultiesListScrollView);
        if (facultiesListScrollView == null) throw missing(rootView, R.id.facultiesListScrollView);
        RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, R.id.radioGroup);
        if (radioGroup == null) throw missing(rootView, R.id.radioGroup);
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
        if (scrollView == null) throw missing(rootView, R.id.scrollView);
        LinearLayout clickableFieldBuilding = ViewBindings.findChildViewById(rootView, R.id.clickableFieldBuilding);
        if (clickableFieldBuilding == null) throw missing(rootView, R.id.clickableFieldBuilding);
        TextView textViewCampusName = ViewBindings.findChildViewById(rootView, R.id.textViewCampusName);
        if (textViewCampusName == null) throw missing(rootView, R.id.textViewCampusName);
        TextView textViewBuildingCodes = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingCodes);
        if (textViewBuildingCodes == null) throw missing(rootView, R.id.textViewBuildingCodes);
        TextView textViewBuildingAddress = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingAddress);
        if (textViewBuildingAddress == null) throw missing(rootView, R.id.textViewBuildingAddress);
        LinearLayout groupButtons = ViewBindings.findChildViewById(rootView, R.id.groupButtons);
        if (groupButtons == null) throw missing(rootView, R.id.groupButtons);
        // buttonDetails and buttonNavigate are both Buttons, so swapping their IDs or their
        // constructor positions would compile and wire each action to the other button.
        Button buttonDetails = ViewBindings.findChildViewById(rootView, R.id.buttonDetails);
        if (buttonDetails == null) throw missing(rootView, R.id.buttonDetails);
        Button buttonNavigate = ViewBindings.findChildViewById(rootView, R.id.buttonNavigate);
        if (buttonNavigate == null) throw missing(rootView, R.id.buttonNavigate);
        LinearLayout groupPhones = ViewBindings.findChildViewById(rootView, R.id.groupPhones);
        if (groupPhones == null) throw missing(rootView, R.id.groupPhones);
        LinearLayout layoutPhoneNumbers = ViewBindings.findChildViewById(rootView, R.id.layoutPhoneNumbers);
        if (layoutPhoneNumbers == null) throw missing(rootView, R.id.layoutPhoneNumbers);
        LinearLayout groupFaculty = ViewBindings.findChildViewById(rootView, R.id.groupFaculty);
        if (groupFaculty == null) throw missing(rootView, R.id.groupFaculty);
        LinearLayout layoutFaculties = ViewBindings.findChildViewById(rootView, R.id.layoutFaculties);
        if (layoutFaculties == null) throw missing(rootView, R.id.layoutFaculties);
        // Arguments must follow the constructor's parameter order exactly; with many adjacent
        // parameters of the same type, a misordered call compiles without complaint.
        return new FragmentMapBinding((CoordinatorLayout) rootView, cardView, textViewFacultyText, imageViewArrow, facultiesListScrollView, radioGroup, scrollView, clickableFieldBuilding, textViewCampusName, textViewBuildingCodes, textViewBuildingAddress, groupButtons, buttonDetails, buttonNavigate, groupPhones, layoutPhoneNumbers, groupFaculty, layoutFaculties);
    }

    /**
     * getResourceName turns the numeric ID into its full resource name, so the message names the
     * view the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
