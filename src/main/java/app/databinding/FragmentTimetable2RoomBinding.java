/*
 * Gives typed access to the fragment_timetable2_room layout, a LinearLayout root whose twenty-six
 * required descendants are kept in public final fields. These range from text and image widgets
 * and plain separator Views to a LinearLayout, a HorizontalScrollView and a TimetablePageLayout
 * from the timetable views package. The inflate overloads only create the tree and call bind. bind
 * resolves each ID in the constructor's parameter order and throws NullPointerException naming the
 * first one absent; otherwise it builds the object in one step. Nothing is looked up lazily, so
 * every field is set and non-null for the binding's whole life.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_timetable2_room.xml (no binding code generation
 * here).
 */
public final class FragmentTimetable2RoomBinding implements ViewBinding {
    /**
     * Kept private and typed as LinearLayout; callers reach it through getRoot, which returns the
     * same object that bind cast from its argument.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView textViewRoomWithNumber;
    @NonNull public final ImageView iconExpandDetails;
    @NonNull public final ImageView iconBuilding;
    @NonNull public final TextView textViewBuilding;
    @NonNull public final TextView textViewCampusName;
    @NonNull public final TextView textViewBuildingAddress;
    @NonNull public final TextView textViewBuildingCodes;
    /**
     * Typed as plain View, so the lookup for this ID accepts any widget class in the layout; the
     * same holds for the other two separator fields.
     */
    @NonNull public final View viewSeparatorRoom;
    @NonNull public final TextView textViewRoom;
    @NonNull public final TextView textViewRoomNumber;
    @NonNull public final View viewSeparatorFaculty;
    @NonNull public final ImageView iconFaculty;
    @NonNull public final TextView textViewFaculty;
    @NonNull public final LinearLayout layoutFaculties;
    @NonNull public final View viewSeparatorAttributes;
    @NonNull public final ImageView iconAttributes;
    @NonNull public final TextView textViewAttributes;
    @NonNull public final TextView textViewAttributesList;
    @NonNull public final HorizontalScrollView horizontalScrollView;
    @NonNull public final TextView textViewToday;
    @NonNull public final TextView textViewTomorrow;
    @NonNull public final TextView textViewWeek;
    @NonNull public final TextView textViewNextWeek;
    @NonNull public final TextView textViewAnotherWeek;
    @NonNull public final TextView textViewDate;
    /**
     * Its ID is R.id.layout. TimetablePageLayout is the only type here from outside the platform
     * and AndroidX, so the layout file must declare that class or a subclass under this ID, or
     * bind fails with ClassCastException.
     */
    @NonNull public final TimetablePageLayout layout;

    private FragmentTimetable2RoomBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewRoomWithNumber, @NonNull ImageView iconExpandDetails, @NonNull ImageView iconBuilding, @NonNull TextView textViewBuilding, @NonNull TextView textViewCampusName, @NonNull TextView textViewBuildingAddress, @NonNull TextView textViewBuildingCodes, @NonNull View viewSeparatorRoom, @NonNull TextView textViewRoom, @NonNull TextView textViewRoomNumber, @NonNull View viewSeparatorFaculty, @NonNull ImageView iconFaculty, @NonNull TextView textViewFaculty, @NonNull LinearLayout layoutFaculties, @NonNull View viewSeparatorAttributes, @NonNull ImageView iconAttributes, @NonNull TextView textViewAttributes, @NonNull TextView textViewAttributesList, @NonNull HorizontalScrollView horizontalScrollView, @NonNull TextView textViewToday, @NonNull TextView textViewTomorrow, @NonNull TextView textViewWeek, @NonNull TextView textViewNextWeek, @NonNull TextView textViewAnotherWeek, @NonNull TextView textViewDate, @NonNull TimetablePageLayout layout) {
        this.rootView = rootView;
        this.textViewRoomWithNumber = textViewRoomWithNumber;
        this.iconExpandDetails = iconExpandDetails;
        this.iconBuilding = iconBuilding;
        this.textViewBuilding = textViewBuilding;
        this.textViewCampusName = textViewCampusName;
        this.textViewBuildingAddress = textViewBuildingAddress;
        this.textViewBuildingCodes = textViewBuildingCodes;
        this.viewSeparatorRoom = viewSeparatorRoom;
        this.textViewRoom = textViewRoom;
        this.textViewRoomNumber = textViewRoomNumber;
        this.viewSeparatorFaculty = viewSeparatorFaculty;
        this.iconFaculty = iconFaculty;
        this.textViewFaculty = textViewFaculty;
        this.layoutFaculties = layoutFaculties;
        this.viewSeparatorAttributes = viewSeparatorAttributes;
        this.iconAttributes = iconAttributes;
        this.textViewAttributes = textViewAttributes;
        this.textViewAttributesList = textViewAttributesList;
        this.horizontalScrollView = horizontalScrollView;
        this.textViewToday = textViewToday;
        this.textViewTomorrow = textViewTomorrow;
        this.textViewWeek = textViewWeek;
        this.textViewNextWeek = textViewNextWeek;
        this.textViewAnotherWeek = textViewAnotherWeek;
        this.textViewDate = textViewDate;
        this.layout = layout;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentTimetable2RoomBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent with no attach: the root is returned detached. Having no
        // parent to build layout params from, it loses its layout_ attributes until a container
        // adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTimetable2RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is held back from the inflater, so parent only supplies layout params,
        // and attaching happens separately after inflation.
        View root = inflater.inflate(R.layout.fragment_timetable2_room, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // without a check.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentTimetable2RoomBinding bind(@NonNull View rootView) {
        // findChildViewById walks the root's children in index order and asks each for the ID, so
        // the root's own ID never matches. If two views share an ID, the first in child order
        // wins. The result is cast to the local's type unchecked, so a wrong widget class fails at
        // this assignment with ClassCastException.
        TextView textViewRoomWithNumber = ViewBindings.findChildViewById(rootView, R.id.textViewRoomWithNumber);
        // Every check below follows this pattern: the first absent ID ends bind. With
        // textViewRoomWithNumber and textViewDate both missing, only textViewRoomWithNumber is
        // named in the exception.
        if (textViewRoomWithNumber == null) throw missing(rootView, R.id.textViewRoomWithNumber);
        ImageView iconExpandDetails = ViewBindings.findChildViewById(rootView, R.id.iconExpandDetails);
        if (iconExpandDetails == null) throw missing(rootView, R.id.iconExpandDetails);
        ImageView iconBuilding = ViewBindings.findChildViewById(rootView, R.id.iconBuilding);
        if (iconBuilding == null) throw missing(rootView, R.id.iconBuilding);
        TextView textViewBuilding = ViewBindings.findChildViewById(rootView, R.id.textViewBuilding);
        if (textViewBuilding == null) throw missing(rootView, R.id.textViewBuilding);
        TextView textViewCampusName = ViewBindings.findChildViewById(rootView, R.id.textViewCampusName);
        if (textViewCampusName == null) throw missing(rootView, R.id.textViewCampusName);
        TextView textViewBuildingAddress = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingAddress);
        if (textViewBuildingAddress == null) throw missing(rootView, R.id.textViewBuildingAddress);
        TextView textViewBuildingCodes = ViewBindings.findChildViewById(rootView, R.id.textViewBuildingCodes);
        if (textViewBuildingCodes == null) throw missing(rootView, R.id.textViewBuildingCodes);
        View viewSeparatorRoom = ViewBindings.findChildViewById(rootView, R.id.viewSeparatorRoom);
        if (viewSeparatorRoom == null) throw missing(rootView, R.id.viewSeparatorRoom);
        TextView textViewRoom = ViewBindings.findChildViewById(rootView, R.id.textViewRoom);
        if (textViewRoom == null) throw missing(rootView, R.id.textViewRoom);
        TextView textViewRoomNumber = ViewBindings.findChildViewById(rootView, R.id.textViewRoomNumber);
        if (textViewRoomNumber == null) throw missing(rootView, R.id.textViewRoomNumber);
        View viewSeparatorFaculty = ViewBindings.findChildViewById(rootView, R.id.viewSeparatorFaculty);
        if (viewSeparatorFaculty == null) throw missing(rootView, R.id.viewSeparatorFaculty);
        ImageView iconFaculty = ViewBindings.findChildViewById(rootView, R.id.iconFaculty);
        if (iconFaculty == null) throw missing(rootView, R.id.iconFaculty);
        TextView textViewFaculty = ViewBindings.findChildViewById(rootView, R.id.textViewFaculty);
        if (textViewFaculty == null) throw missing(rootView, R.id.textViewFaculty);
        // Declared as LinearLayout rather than a general ViewGroup, so any other container class
        // under layoutFaculties fails the cast.
        LinearLayout layoutFaculties = ViewBindings.findChildViewById(rootView, R.id.layoutFaculties);
        if (layoutFaculties == null) throw missing(rootView, R.id.layoutFaculties);
        View viewSeparatorAttributes = ViewBindings.findChildViewById(rootView, R.id.viewSeparatorAttributes);
        if (viewSeparatorAttributes == null) throw missing(rootView, R.id.viewSeparatorAttributes);
        ImageView iconAttributes = ViewBindings.findChildViewById(rootView, R.id.iconAttributes);
        if (iconAttributes == null) throw missing(rootView, R.id.iconAttributes);
        TextView textViewAttributes = ViewBindings.findChildViewById(rootView, R.id.textViewAttributes);
        if (textViewAttributes == null) throw missing(rootView, R.id.textViewAttributes);
        TextView textViewAttributesList = ViewBindings.findChildViewById(rootView, R.id.textViewAttributesList);
        if (textViewAttributesList == null) throw missing(rootView, R.id.textViewAttributesList);
        // Found by ID like the rest; bind only stores it and sets no state on it or on any other
        // view.
        HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, R.id.horizontalScrollView);
        if (horizontalScrollView == null) throw missing(rootView, R.id.horizontalScrollView);
        TextView textViewToday = ViewBindings.findChildViewById(rootView, R.id.textViewToday);
        if (textViewToday == null) throw missing(rootView, R.id.textViewToday);
        TextView textViewTomorrow = ViewBindings.findChildViewById(rootView, R.id.textViewTomorrow);
        if (textViewTomorrow == null) throw missing(rootView, R.id.textViewTomorrow);
        TextView textViewWeek = ViewBindings.findChildViewById(rootView, R.id.textViewWeek);
        if (textViewWeek == null) throw missing(rootView, R.id.textViewWeek);
        TextView textViewNextWeek = ViewBindings.findChildViewById(rootView, R.id.textViewNextWeek);
        if (textViewNextWeek == null) throw missing(rootView, R.id.textViewNextWeek);
        TextView textViewAnotherWeek = ViewBindings.findChildViewById(rootView, R.id.textViewAnotherWeek);
        if (textViewAnotherWeek == null) throw missing(rootView, R.id.textViewAnotherWeek);
        TextView textViewDate = ViewBindings.findChildViewById(rootView, R.id.textViewDate);
        if (textViewDate == null) throw missing(rootView, R.id.textViewDate);
        // This is the last lookup, and it runs only after all twenty-five before it succeeded, so
        // its absence is reported only once every other ID is present.
        TimetablePageLayout layout = ViewBindings.findChildViewById(rootView, R.id.layout);
        if (layout == null) throw missing(rootView, R.id.layout);
        // The root cast comes after all lookups, so a layout whose root is not a LinearLayout
        // surfaces as ClassCastException only when every child is present.
        return new FragmentTimetable2RoomBinding((LinearLayout) rootView, textViewRoomWithNumber, iconExpandDetails, iconBuilding, textViewBuilding, textViewCampusName, textViewBuildingAddress, textViewBuildingCodes, viewSeparatorRoom, textViewRoom, textViewRoomNumber, viewSeparatorFaculty, iconFaculty, textViewFaculty, layoutFaculties, viewSeparatorAttributes, iconAttributes, textViewAttributes, textViewAttributesList, horizontalScrollView, textViewToday, textViewTomorrow, textViewWeek, textViewNextWeek, textViewAnotherWeek, textViewDate, layout);
    }

    private static NullPointerException missing(View rootView, int id) {
        // Returning the exception lets each call site use throw, which ends that branch of bind.
        // getResourceName renders the ID as package:type/entry, for example ending in id/layout.
        // It throws Resources.NotFoundException for an ID it does not know.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
