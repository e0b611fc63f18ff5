/*
 * Binds the timetable list layout: inflate creates the view tree, and bind finds the horizontal
 * scroll view, the TimetablePageLayout and six text views by id, keeping them in final fields for
 * the screen to use. The root must be a LinearLayout and every child is required, so bind either
 * returns a binding with all fields set or throws.
 */
package app.client.mobile.core.databinding;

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
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout;

/**
 * Hand-written view binding for res/layout/fragment_timetable2_list.xml.
 */
public final class FragmentTimetable2ListBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final HorizontalScrollView horizontalScrollView;
    @NonNull public final TimetablePageLayout layout;
    @NonNull public final TextView textViewAnotherWeek;
    @NonNull public final TextView textViewNextWeek;
    @NonNull public final TextView textViewSingleDay;
    @NonNull public final TextView textViewToday;
    @NonNull public final TextView textViewTomorrow;
    @NonNull public final TextView textViewWeek;

    private FragmentTimetable2ListBinding(@NonNull LinearLayout rootView, @NonNull HorizontalScrollView horizontalScrollView, @NonNull TimetablePageLayout layout, @NonNull TextView textViewAnotherWeek, @NonNull TextView textViewNextWeek, @NonNull TextView textViewSingleDay, @NonNull TextView textViewToday, @NonNull TextView textViewTomorrow, @NonNull TextView textViewWeek) {
        this.rootView = rootView;
        this.horizontalScrollView = horizontalScrollView;
        this.layout = layout;
        this.textViewAnotherWeek = textViewAnotherWeek;
        this.textViewNextWeek = textViewNextWeek;
        this.textViewSingleDay = textViewSingleDay;
        this.textViewToday = textViewToday;
        this.textViewTomorrow = textViewTomorrow;
        this.textViewWeek = textViewWeek;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentTimetable2ListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root's own layout_ attributes have no parent type to build
        // LayoutParams from and are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTimetable2ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view by hand keeps root pointing at
        // the layout's own root; inflating with true would return the parent instead, and bind
        // would cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_timetable2_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentTimetable2ListBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout fails here with ClassCastException; the type of each
        // required call is inferred from the matching constructor parameter.
        return new FragmentTimetable2ListBinding((LinearLayout) rootView, required(rootView, R.id.horizontalScrollView), required(rootView, R.id.layout), required(rootView, R.id.textViewAnotherWeek), required(rootView, R.id.textViewNextWeek), required(rootView, R.id.textViewSingleDay), required(rootView, R.id.textViewToday), required(rootView, R.id.textViewTomorrow), required(rootView, R.id.textViewWeek));
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the numeric id into its resource name, so the message names
            // the view the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
