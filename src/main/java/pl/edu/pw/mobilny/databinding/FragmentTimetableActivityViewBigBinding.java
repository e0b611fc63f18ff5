/*
 * Binds the views of the large timetable activity layout to typed fields: the course and time
 * texts, the room image, the location button and the panel. Both inflate overloads funnel into
 * bind. bind resolves each required child through one generic lookup and passes the results
 * straight to the private constructor. The root must be the layout's LinearLayout, because bind
 * casts it.
 */
package pl.edu.pw.mobilny.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/fragment_timetable_activity_view_big.xml.
 */
public final class FragmentTimetableActivityViewBigBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final ImageButton imageButtonLocation;
    @NonNull public final ImageView imageRoom;
    @NonNull public final TextView textViewAddress;
    @NonNull public final TextView textViewBuildingName;
    @NonNull public final TextView textViewClasstype;
    @NonNull public final TextView textViewCourseCode;
    @NonNull public final TextView textViewCourseName;
    @NonNull public final TextView textViewLecturers;
    @NonNull public final TextView textViewRoomNumber;
    @NonNull public final TextView textViewTime;
    @NonNull public final LinearLayout timetablePanel;

    private FragmentTimetableActivityViewBigBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageButtonLocation, @NonNull ImageView imageRoom, @NonNull TextView textViewAddress, @NonNull TextView textViewBuildingName, @NonNull TextView textViewClasstype, @NonNull TextView textViewCourseCode, @NonNull TextView textViewCourseName, @NonNull TextView textViewLecturers, @NonNull TextView textViewRoomNumber, @NonNull TextView textViewTime, @NonNull LinearLayout timetablePanel) {
        this.rootView = rootView;
        this.imageButtonLocation = imageButtonLocation;
        this.imageRoom = imageRoom;
        this.textViewAddress = textViewAddress;
        this.textViewBuildingName = textViewBuildingName;
        this.textViewClasstype = textViewClasstype;
        this.textViewCourseCode = textViewCourseCode;
        this.textViewCourseName = textViewCourseName;
        this.textViewLecturers = textViewLecturers;
        this.textViewRoomNumber = textViewRoomNumber;
        this.textViewTime = textViewTime;
        this.timetablePanel = timetablePanel;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentTimetableActivityViewBigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTimetableActivityViewBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root instead of the parent, and bind
        // needs that root to cast; a given parent still supplies layout parameters, and attaching
        // is done separately.
        View root = inflater.inflate(R.layout.fragment_timetable_activity_view_big, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentTimetableActivityViewBigBinding bind(@NonNull View rootView) {
        // Java evaluates the arguments left to right, so when several views are absent the
        // exception names the first in this list: imageButtonLocation before imageRoom, and so on.
        return new FragmentTimetableActivityViewBigBinding((LinearLayout) rootView, required(rootView, R.id.imageButtonLocation), required(rootView, R.id.imageRoom), required(rootView, R.id.textViewAddress), required(rootView, R.id.textViewBuildingName), required(rootView, R.id.textViewClasstype), required(rootView, R.id.textViewCourseCode), required(rootView, R.id.textViewCourseName), required(rootView, R.id.textViewLecturers), required(rootView, R.id.textViewRoomNumber), required(rootView, R.id.textViewTime), required(rootView, R.id.timetablePanel));
    }

    /**
     * T is inferred from the constructor parameter that each call feeds, so one helper serves
     * every field; a view found under the right id but of another class fails with a
     * ClassCastException where the result is used as that parameter type.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the package, type and entry of the id, so the message points
            // at the exact view the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
