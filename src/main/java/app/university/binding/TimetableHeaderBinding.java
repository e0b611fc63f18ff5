/*
 * Binds the timetable_header layout: a LinearLayout root holding a horizontal scroll view and text
 * views for the range labels and the no-activities notice. inflate builds the tree and passes the
 * root to bind. bind resolves each child through required and builds the instance in one
 * constructor call.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/timetable_header.xml.
 */
public final class TimetableHeaderBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * Exposed as HorizontalScrollView so scroll methods such as fullScroll can be called without a
     * cast.
     */
    @NonNull public final HorizontalScrollView horizontalScrollView;
    @NonNull public final TextView textViewAnotherWeek;
    @NonNull public final TextView textViewNextWeek;
    @NonNull public final TextView textViewNoActivities;
    @NonNull public final TextView textViewSingleDay;
    @NonNull public final TextView textViewToday;
    @NonNull public final TextView textViewTomorrow;
    @NonNull public final TextView textViewWeek;

    /**
     * Private, so instances come only through bind and its ID checks.
     */
    private TimetableHeaderBinding(@NonNull LinearLayout rootView, @NonNull HorizontalScrollView horizontalScrollView, @NonNull TextView textViewAnotherWeek, @NonNull TextView textViewNextWeek, @NonNull TextView textViewNoActivities, @NonNull TextView textViewSingleDay, @NonNull TextView textViewToday, @NonNull TextView textViewTomorrow, @NonNull TextView textViewWeek) {
        this.rootView = rootView;
        this.horizontalScrollView = horizontalScrollView;
        this.textViewAnotherWeek = textViewAnotherWeek;
        this.textViewNextWeek = textViewNextWeek;
        this.textViewNoActivities = textViewNoActivities;
        this.textViewSingleDay = textViewSingleDay;
        this.textViewToday = textViewToday;
        this.textViewTomorrow = textViewTomorrow;
        this.textViewWeek = textViewWeek;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static TimetableHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimetableHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the return value is the layout's root; it joins
        // parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.timetable_header, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static TimetableHeaderBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right: the root cast first, then each lookup. The first
        // absent ID in parameter order is therefore the one reported.
        return new TimetableHeaderBinding((LinearLayout) rootView, required(rootView, R.id.horizontalScrollView), required(rootView, R.id.textViewAnotherWeek), required(rootView, R.id.textViewNextWeek), required(rootView, R.id.textViewNoActivities), required(rootView, R.id.textViewSingleDay), required(rootView, R.id.textViewToday), required(rootView, R.id.textViewTomorrow), required(rootView, R.id.textViewWeek));
    }

    /**
     * T is inferred from the constructor parameter that receives the result. A view of the wrong
     * class fails with ClassCastException in bind, while an absent one fails here with its
     * resource name.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
