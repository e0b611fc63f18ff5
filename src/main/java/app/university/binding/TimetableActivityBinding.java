/*
 * Binds the fragment_timetable_activity_view layout: a ConstraintLayout root with two background
 * views, a guideline and eight text views. bind resolves every child through the generic required
 * helper. Its type argument is inferred from the constructor parameter it feeds, so no explicit
 * casts appear. inflate creates the tree and hands its root to bind.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/fragment_timetable_activity_view.xml.
 */
public final class TimetableActivityBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final View background;
    /**
     * A Guideline is a ConstraintLayout helper view; binding it lets code read or move its
     * position.
     */
    @NonNull public final Guideline guideline;
    @NonNull public final View lowerBackground;
    @NonNull public final TextView textViewAddress;
    @NonNull public final TextView textViewBuilding;
    @NonNull public final TextView textViewClasstype;
    @NonNull public final TextView textViewCourseCode;
    @NonNull public final TextView textViewCourseName;
    @NonNull public final TextView textViewLecturers;
    @NonNull public final TextView textViewRoomNumber;
    @NonNull public final TextView textViewTime;

    /**
     * Public, so an instance can also be made from existing views without going through the ID
     * checks in bind.
     */
    public TimetableActivityBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
            @NonNull Guideline guideline, @NonNull View lowerBackground, @NonNull TextView textViewAddress,
            @NonNull TextView textViewBuilding, @NonNull TextView textViewClasstype,
            @NonNull TextView textViewCourseCode, @NonNull TextView textViewCourseName,
            @NonNull TextView textViewLecturers, @NonNull TextView textViewRoomNumber,
            @NonNull TextView textViewTime) {
        this.rootView = rootView;
        this.background = background;
        this.guideline = guideline;
        this.lowerBackground = lowerBackground;
        this.textViewAddress = textViewAddress;
        this.textViewBuilding = textViewBuilding;
        this.textViewClasstype = textViewClasstype;
        this.textViewCourseCode = textViewCourseCode;
        this.textViewCourseName = textViewCourseName;
        this.textViewLecturers = textViewLecturers;
        this.textViewRoomNumber = textViewRoomNumber;
        this.textViewTime = textViewTime;
    }

    @Override @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    @NonNull
    public static TimetableActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimetableActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false. The root is added to parent afterwards only when
        // attachToParent is true, so the returned binding always wraps the layout's root.
        View root = inflater.inflate(R.layout.fragment_timetable_activity_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static TimetableActivityBinding bind(@NonNull View rootView) {
        // Java evaluates arguments left to right. The root cast therefore runs first, then the
        // lookups in parameter order, so the first missing ID is the one reported; for example,
        // background is reported before guideline.
        return new TimetableActivityBinding((ConstraintLayout) rootView,
                required(rootView, R.id.background),
                required(rootView, R.id.guideline),
                required(rootView, R.id.lowerBackground),
                required(rootView, R.id.textViewAddress),
                required(rootView, R.id.textViewBuilding),
                required(rootView, R.id.textViewClasstype),
                required(rootView, R.id.textViewCourseCode),
                required(rootView, R.id.textViewCourseName),
                required(rootView, R.id.textViewLecturers),
                required(rootView, R.id.textViewRoomNumber),
                required(rootView, R.id.textViewTime));
    }

    /**
     * T is inferred from where the result goes. If a view with the ID exists but has another
     * class, the mismatch surfaces as a ClassCastException at that use in bind, not here.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        // A missing view is reported as a NullPointerException carrying the ID's resource name,
        // rather than letting null reach a @NonNull field.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
