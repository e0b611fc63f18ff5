/*
 * Binds the calendar screen layout, whose NestedScrollView root holds a calendar, a faculty
 * selector with its radio group, and a list. inflate produces the hierarchy and bind resolves
 * seven children through required into an immutable holder. The first absent id in constructor
 * argument order aborts binding with a NullPointerException.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.fendetra.colorfulcalendar.AsyncCalendarView;

/**
 * Hand-written view binding for res/layout/fragment_calendar.xml.
 */
public final class FragmentCalendarBinding implements ViewBinding {
    @NonNull private final NestedScrollView rootView;
    @NonNull public final AsyncCalendarView calendarView;
    /**
     * A plain ScrollView, distinct from the NestedScrollView root type; NestedScrollView does not
     * extend ScrollView, so a layout using it under this id fails the cast in bind.
     */
    @NonNull public final ScrollView facultiesListScrollView;
    @NonNull public final CardView facultySelector;
    @NonNull public final ImageView imageViewArrow;
    /**
     * Must be a RecyclerView in the layout despite the field name; any other list widget fails the
     * cast.
     */
    @NonNull public final RecyclerView listView;
    @NonNull public final RadioGroup radioGroup;
    @NonNull public final TextView textViewFacultyText;

    private FragmentCalendarBinding(@NonNull NestedScrollView rootView, @NonNull AsyncCalendarView calendarView, @NonNull ScrollView facultiesListScrollView, @NonNull CardView facultySelector, @NonNull ImageView imageViewArrow, @NonNull RecyclerView listView, @NonNull RadioGroup radioGroup, @NonNull TextView textViewFacultyText) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.facultiesListScrollView = facultiesListScrollView;
        this.facultySelector = facultySelector;
        this.imageViewArrow = imageViewArrow;
        this.listView = listView;
        this.radioGroup = radioGroup;
        this.textViewFacultyText = textViewFacultyText;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the layout root is returned for bind; a null parent with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCalendarBinding bind(@NonNull View rootView) {
        // Argument order must match the constructor; each required result is cast to that
        // parameter's type here, and the root cast fails unless the root is a NestedScrollView.
        return new FragmentCalendarBinding((NestedScrollView) rootView, required(rootView, R.id.calendarView), required(rootView, R.id.facultiesListScrollView), required(rootView, R.id.facultySelector), required(rootView, R.id.imageViewArrow), required(rootView, R.id.listView), required(rootView, R.id.radioGroup), required(rootView, R.id.textViewFacultyText));
    }

    /**
     * Searches only beneath rootView and throws NullPointerException with the resource name when
     * the id is not found.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
