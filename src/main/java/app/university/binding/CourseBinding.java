/*
 * Inflates or wraps the course screen layout and keeps direct references to its views, so callers
 * reach them as fields instead of repeated id lookups. Both inflate overloads end in bind, which
 * resolves each required child once, stops at the first absent one with a NullPointerException,
 * and passes the rest to the private constructor. Every field is final and points into the
 * hierarchy that getRoot returns, so the object never changes after binding. Callers can only
 * obtain instances through inflate or bind.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/course.xml (no binding code generation
 * here).
 */
public final class CourseBinding implements ViewBinding {
    /**
     * Kept private and reachable only through getRoot; it holds the very object that scrollView
     * also holds, since bind fills both from rootView.
     */
    @NonNull private final NestedScrollView rootView;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final TextView textViewCourseName;
    @NonNull public final TextView textViewCourseId;
    @NonNull public final LinearLayout facultyNameContainer;
    @NonNull public final TextView textViewFacultyName;
    @NonNull public final LinearLayout layoutHomepageContainer;
    @NonNull public final TextView textViewHomepage;
    @NonNull public final LinearLayout layoutDescriptionContainer;
    @NonNull public final TextView textViewCourseDescription;
    @NonNull public final TextView textViewCourseDescriptionShort;
    /**
     * Declared as TextView despite its name, so the element with this id must be a TextView or a
     * subclass or bind throws ClassCastException; a Button also binds, since Button extends
     * TextView.
     */
    @NonNull public final TextView btnMoreDescription;
    /**
     * Declared as plain View, so any widget under this id binds without a cast failure; the same
     * holds for viewSeparator6.
     */
    @NonNull public final View viewSeparator4;
    @NonNull public final TextView textViewCoordinator;
    @NonNull public final LinearLayout layoutCoordinatorsContainer;
    @NonNull public final TextView textViewLecturers;
    @NonNull public final LinearLayout layoutLecturersContainer;
    @NonNull public final View viewSeparator6;
    @NonNull public final LinearLayout layoutAttributesContainer;
    @NonNull public final TextView textViewTimetableText;
    @NonNull public final LinearLayout timetableChooser;
    @NonNull public final TextView timetableChooserWeek;
    @NonNull public final TextView timetableChooserNextWeek;
    @NonNull public final TextView timetableChooserAnotherWeek;
    @NonNull public final TextView textViewWeekRange;
    @NonNull public final TextView textViewNoActivities;
    @NonNull public final LinearLayout layoutTimetableContainer;

    private CourseBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView scrollView, @NonNull TextView textViewCourseName, @NonNull TextView textViewCourseId, @NonNull LinearLayout facultyNameContainer, @NonNull TextView textViewFacultyName, @NonNull LinearLayout layoutHomepageContainer, @NonNull TextView textViewHomepage, @NonNull LinearLayout layoutDescriptionContainer, @NonNull TextView textViewCourseDescription, @NonNull TextView textViewCourseDescriptionShort, @NonNull TextView btnMoreDescription, @NonNull View viewSeparator4, @NonNull TextView textViewCoordinator, @NonNull LinearLayout layoutCoordinatorsContainer, @NonNull TextView textViewLecturers, @NonNull LinearLayout layoutLecturersContainer, @NonNull View viewSeparator6, @NonNull LinearLayout layoutAttributesContainer, @NonNull TextView textViewTimetableText, @NonNull LinearLayout timetableChooser, @NonNull TextView timetableChooserWeek, @NonNull TextView timetableChooserNextWeek, @NonNull TextView timetableChooserAnotherWeek, @NonNull TextView textViewWeekRange, @NonNull TextView textViewNoActivities, @NonNull LinearLayout layoutTimetableContainer) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.textViewCourseName = textViewCourseName;
        this.textViewCourseId = textViewCourseId;
        this.facultyNameContainer = facultyNameContainer;
        this.textViewFacultyName = textViewFacultyName;
        this.layoutHomepageContainer = layoutHomepageContainer;
        this.textViewHomepage = textViewHomepage;
        this.layoutDescriptionContainer = layoutDescriptionContainer;
        this.textViewCourseDescription = textViewCourseDescription;
        this.textViewCourseDescriptionShort = textViewCourseDescriptionShort;
        this.btnMoreDescription = btnMoreDescription;
        this.viewSeparator4 = viewSeparator4;
        this.textViewCoordinator = textViewCoordinator;
        this.layoutCoordinatorsContainer = layoutCoordinatorsContainer;
        this.textViewLecturers = textViewLecturers;
        this.layoutLecturersContainer = layoutLecturersContainer;
        this.viewSeparator6 = viewSeparator6;
        this.layoutAttributesContainer = layoutAttributesContainer;
        this.textViewTimetableText = textViewTimetableText;
        this.timetableChooser = timetableChooser;
        this.timetableChooserWeek = timetableChooserWeek;
        this.timetableChooserNextWeek = timetableChooserNextWeek;
        this.timetableChooserAnotherWeek = timetableChooserAnotherWeek;
        this.textViewWeekRange = textViewWeekRange;
        this.textViewNoActivities = textViewNoActivities;
        this.layoutTimetableContainer = layoutTimetableContainer;
    }

    /**
     * Narrows the ViewBinding return type to NestedScrollView, so callers get the concrete root
     * type without casting.
     */
    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    /**
     * Shorthand for inflating with no parent and no attachment; the root then gets no layout
     * parameters from a container, and the caller must add it to a view tree itself.
     */
    @NonNull
    public static CourseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because it is dereferenced to add the
     * view; a null parent with true throws NullPointerException.
     */
    @NonNull
    public static CourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout parameters while making
        // inflate return the layout's own root instead of parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.course, parent, false);
        // Attaching after inflation keeps root pointing at the layout root; addView appends it as
        // parent's last child.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Binds an already inflated course hierarchy. Lookups run in field order and the first absent
     * id ends binding, so later ids are never checked; for example, if textViewHomepage and
     * textViewLecturers were both absent, the exception names only textViewHomepage.
     */
    @NonNull
    public static CourseBinding bind(@NonNull View rootView) {
        // Cast, not looked up: findChildViewById searches only within the root's children and
        // never returns the root itself. Throws ClassCastException unless the layout root is a
        // NestedScrollView.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        // The generic result is cast to the variable's type on this line, so a view of another
        // type under this id fails here with ClassCastException rather than later.
        TextView textViewCourseName = ViewBindings.findChildViewById(rootView, R.id.textViewCourseName);
        // missing only builds the exception; the throw stays here so each check is a single line
        // and control leaves bind at the first absent view.
        if (textViewCourseName == null) throw missing(rootView, R.id.textViewCourseName);
        TextView textViewCourseId = ViewBindings.findChildViewById(rootView, R.id.textViewCourseId);
        if (textViewCourseId == null) throw missing(rootView, R.id.textViewCourseId);
        LinearLayout facultyNameContainer = ViewBindings.findChildViewById(rootView, R.id.facultyNameContainer);
        if (facultyNameContainer == null) throw missing(rootView, R.id.facultyNameContainer);
        // Searched from the root, not from facultyNameContainer; findViewById descends the whole
        // tree, so moving this view within the layout keeps binding working as long as its id
        // stays unique, since the first match found wins.
        TextView textViewFacultyName = ViewBindings.findChildViewById(rootView, R.id.textViewFacultyName);
        if (textViewFacultyName == null) throw missing(rootView, R.id.textViewFacultyName);
        LinearLayout layoutHomepageContainer = ViewBindings.findChildViewById(rootView, R.id.layoutHomepageContainer);
        if (layoutHomepageContainer == null) throw missing(rootView, R.id.layoutHomepageContainer);
        TextView textViewHomepage = ViewBindings.findChildViewById(rootView, R.id.textViewHomepage);
        if (textViewHomepage == null) throw missing(rootView, R.id.textViewHomepage);
        LinearLayout layoutDescriptionContainer = ViewBindings.findChildViewById(rootView, R.id.layoutDescriptionContainer);
        if (layoutDescriptionContainer == null) throw missing(rootView, R.id.layoutDescriptionContainer);
        TextView textViewCourseDescription = ViewBindings.findChildViewById(rootView, R.id.textViewCourseDescription);
        if (textViewCourseDescription == null) throw missing(rootView, R.id.textViewCourseDescription);
        TextView textViewCourseDescriptionShort = ViewBindings.findChildViewById(rootView, R.id.textViewCourseDescriptionShort);
        if (textViewCourseDescriptionShort == null) throw missing(rootView, R.id.textViewCourseDescriptionShort);
        TextView btnMoreDescription = ViewBindings.findChildViewById(rootView, R.id.btnMoreDescription);
        if (btnMoreDescription == null) throw missing(rootView, R.id.btnMoreDescription);
        View viewSeparator4 = ViewBindings.findChildViewById(rootView, R.id.viewSeparator4);
        if (viewSeparator4 == null) throw missing(rootView, R.id.viewSeparator4);
        TextView textViewCoordinator = ViewBindings.findChildViewById(rootView, R.id.textViewCoordinator);
        if (textViewCoordinator == null) throw missing(rootView, R.id.textViewCoordinator);
        LinearLayout layoutCoordinatorsContainer = ViewBindings.findChildViewById(rootView, R.id.layoutCoordinatorsContainer);
        if (layoutCoordinatorsContainer == null) throw missing(rootView, R.id.layoutCoordinatorsContainer);
        TextView textViewLecturers = ViewBindings.findChildViewById(rootView, R.id.textViewLecturers);
        if (textViewLecturers == null) throw missing(rootView, R.id.textViewLecturers);
        LinearLayout layoutLecturersContainer = ViewBindings.findChildViewById(rootView, R.id.layoutLecturersContainer);
        if (layoutLecturersContainer == null) throw missing(rootView, R.id.layoutLecturersContainer);
        View viewSeparator6 = ViewBindings.findChildViewById(rootView, R.id.viewSeparator6);
        if (viewSeparator6 == null) throw missing(rootView, R.id.viewSeparator6);
        LinearLayout layoutAttributesContainer = ViewBindings.findChildViewById(rootView, R.id.layoutAttributesContainer);
        if (layoutAttributesContainer == null) throw missing(rootView, R.id.layoutAttributesContainer);
        TextView textViewTimetableText = ViewBindings.findChildViewById(rootView, R.id.textViewTimetableText);
        if (textViewTimetableText == null) throw missing(rootView, R.id.textViewTimetableText);
        LinearLayout timetableChooser = ViewBindings.findChildViewById(rootView, R.id.timetableChooser);
        if (timetableChooser == null) throw missing(rootView, R.id.timetableChooser);
        // The three week options are likewise found from the root rather than inside
        // timetableChooser, so the chooser field and its entries are bound independently.
        TextView timetableChooserWeek = ViewBindings.findChildViewById(rootView, R.id.timetableChooserWeek);
        if (timetableChooserWeek == null) throw missing(rootView, R.id.timetableChooserWeek);
        TextView timetableChooserNextWeek = ViewBindings.findChildViewById(rootView, R.id.timetableChooserNextWeek);
        if (timetableChooserNextWeek == null) throw missing(rootView, R.id.timetableChooserNextWeek);
        TextView timetableChooserAnotherWeek = ViewBindings.findChildViewById(rootView, R.id.timetableChooserAnotherWeek);
        if (timetableChooserAnotherWeek == null) throw missing(rootView, R.id.timetableChooserAnotherWeek);
        TextView textViewWeekRange = ViewBindings.findChildViewById(rootView, R.id.textViewWeekRange);
        if (textViewWeekRange == null) throw missing(rootView, R.id.textViewWeekRange);
        TextView textViewNoActivities = ViewBindings.findChildViewById(rootView, R.id.textViewNoActivities);
        if (textViewNoActivities == null) throw missing(rootView, R.id.textViewNoActivities);
        LinearLayout layoutTimetableContainer = ViewBindings.findChildViewById(rootView, R.id.layoutTimetableContainer);
        if (layoutTimetableContainer == null) throw missing(rootView, R.id.layoutTimetableContainer);
        // Arguments must follow the constructor's parameter order; most share the types TextView
        // or LinearLayout, so swapping two of them would compile and silently bind the wrong
        // views.
        return new CourseBinding((NestedScrollView) rootView, scrollView, textViewCourseName, textViewCourseId, facultyNameContainer, textViewFacultyName, layoutHomepageContainer, textViewHomepage, layoutDescriptionContainer, textViewCourseDescription, textViewCourseDescriptionShort, btnMoreDescription, viewSeparator4, textViewCoordinator, layoutCoordinatorsContainer, textViewLecturers, layoutLecturersContainer, viewSeparator6, layoutAttributesContainer, textViewTimetableText, timetableChooser, timetableChooserWeek, timetableChooserNextWeek, timetableChooserAnotherWeek, textViewWeekRange, textViewNoActivities, layoutTimetableContainer);
    }

    /**
     * Creates the exception without throwing it. getResourceName turns the numeric id into its
     * package:type/entry name for the message and itself throws Resources.NotFoundException if the
     * id is not a known resource.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
