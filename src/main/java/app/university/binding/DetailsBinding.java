/*
 * Wraps the details screen in a ViewBinding whose root is the inflated NestedScrollView itself.
 * inflate creates the layout and passes its root to bind, which fetches nine child views by id
 * through find and fills every remaining constructor slot with null. find throws a
 * NullPointerException naming the missing id, so a layout lacking any of the nine fails at bind
 * time rather than at first use.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.edu.pw.mobilny.R;

/**
 * Holds the details screen views; images, footer icon, info card, info, building and label texts
 * and all dividers are accepted but dropped. Binds res/layout/details.xml: the title is the
 * contact label and the detail line the footer text.
 */
public final class DetailsBinding implements ViewBinding {
    public final NestedScrollView scrollView;
    public final Group group;
    public final Group secondaryGroup;
    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;
    public final RecyclerView list;
    public final EditText searchField;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView contactLabel;
    public final TextView footerText;

    public DetailsBinding(
            NestedScrollView scrollView,
            Group group,
            Group secondaryGroup,
            ImageView headerIcon,
            ImageView headerImage,
            ImageView infoImage,
            LinearLayout headerLayout,
            LinearLayout footerLayout,
            ImageView footerIcon,
            RecyclerView list,
            CardView infoCard,
            EditText searchField,
            TextView infoText,
            TextView titleText,
            TextView subtitleText,
            TextView detailText,
            TextView buildingText,
            TextView labelText,
            View titleDivider,
            View subtitleDivider,
            View detailDivider,
            View labelDivider
    ) {
        this.scrollView = scrollView;
        this.group = group;
        this.secondaryGroup = secondaryGroup;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.list = list;
        this.searchField = searchField;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        // contactLabel and footerText are second references to the titleText and detailText
        // widgets, not separate views: writing text or visibility through either name changes the
        // same widget.
        this.contactLabel = titleText;
        this.footerText = detailText;
    }

    @Override
    public NestedScrollView getRoot() {
        return scrollView;
    }

    /**
     * Inflates against the parent without attaching, so the root gets layout params generated from
     * the parent, then adds it by hand only when asked. A null parent is allowed only when
     * attachToParent is false, because addView is then skipped.
     */
    public static DetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.details, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Views the details layout does not hold are passed as null; they are dropped anyway. */
    public static DetailsBinding bind(View rootView) {
        // The root cast throws ClassCastException unless the root is a NestedScrollView. The nulls
        // fill, in order, headerIcon, headerImage, infoImage, footerIcon, infoCard, infoText and
        // the six trailing slots from buildingText to labelDivider; adding a constructor parameter
        // means realigning these positions.
        return new DetailsBinding(
                (NestedScrollView) rootView,
                find(rootView, R.id.group),
                find(rootView, R.id.secondaryGroup),
                null, null, null,
                find(rootView, R.id.headerLayout),
                find(rootView, R.id.footerLayout),
                null,
                find(rootView, R.id.list),
                null,
                find(rootView, R.id.searchField),
                null,
                find(rootView, R.id.titleText),
                find(rootView, R.id.subtitleText),
                find(rootView, R.id.detailText),
                null, null, null, null, null, null
        );
    }

    /**
     * T is inferred from each call site, so a view of another type fails with ClassCastException
     * in the caller, not here. The lookup searches below rootView, and on a miss getResourceName
     * turns the int id into a readable resource name for the message.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
