/*
 * Binds one calendar list row: a LinearLayout root holding an icon and five text views for the
 * dates, name, type and description. inflate produces the row and bind resolves the six children
 * through required, throwing on the first absent id in argument order.
 */
package app.university.binding;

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
 * Hand-written view binding for res/layout/fragment_calendar_item.xml.
 */
public final class FragmentCalendarItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView dateFrom;
    @NonNull public final TextView dateTo;
    @NonNull public final ImageView icon;
    @NonNull public final TextView itemDescription;
    @NonNull public final TextView itemName;
    @NonNull public final TextView itemType;

    private FragmentCalendarItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dateFrom, @NonNull TextView dateTo, @NonNull ImageView icon, @NonNull TextView itemDescription, @NonNull TextView itemName, @NonNull TextView itemType) {
        this.rootView = rootView;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.icon = icon;
        this.itemDescription = itemDescription;
        this.itemName = itemName;
        this.itemType = itemType;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentCalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the list as parent with attachToParent false gives the row that parent's layout
     * parameters without adding it; a null parent with true throws NullPointerException.
     */
    @NonNull
    public static FragmentCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_calendar_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCalendarItemBinding bind(@NonNull View rootView) {
        // The root cast fails unless the row layout's root is a LinearLayout; dateFrom and dateTo
        // share a type, so swapping them in this call would still compile.
        return new FragmentCalendarItemBinding((LinearLayout) rootView, required(rootView, R.id.dateFrom), required(rootView, R.id.dateTo), required(rootView, R.id.icon), required(rootView, R.id.itemDescription), required(rootView, R.id.itemName), required(rootView, R.id.itemType));
    }

    /**
     * Returns the child cast to the caller's expected type at the call site, or throws
     * NullPointerException naming the resource.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
