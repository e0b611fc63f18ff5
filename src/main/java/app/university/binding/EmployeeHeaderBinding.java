/*
 * Binds the employee header layout: inflate creates the hierarchy from a LinearLayout root, and
 * bind resolves twenty-nine descendants by id into final fields, one of them wrapped as a nested
 * binding for the timetable header. bind builds the object in a single constructor call whose
 * arguments each go through required, which returns the typed view or throws. Java evaluates
 * arguments left to right, so the first absent id in argument order is the one reported and later
 * ones are not searched. Instances come only from inflate or bind.
 */
package app.university.binding;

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
import de.hdodenhof.circleimageview.CircleImageView;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.userdisplay.views.ExamineeTestsList;
import pl.edu.velvaro.mobilny.userdisplay.views.ProtocolList;

/**
 * Hand-written view binding for res/layout/fragment_employee_header.xml.
 */
public final class EmployeeHeaderBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final LinearLayout emailContainer;
    /**
     * Custom view classes such as ExamineeTestsList and ProtocolList are bound by cast like every
     * other field, so the layout must use that class or a subclass under the id or bind throws
     * ClassCastException.
     */
    @NonNull public final ExamineeTestsList examineeTestsList;
    @NonNull public final LinearLayout homepageContainer;
    @NonNull public final ImageButton imageButtonMail;
    @NonNull public final ImageView imageViewMail;
    @NonNull public final ImageView imageViewOfficeHours;
    @NonNull public final LinearLayout layoutCoordinatedCourses;
    @NonNull public final LinearLayout layoutEmploymentPositions;
    @NonNull public final LinearLayout layoutEmploymentPositionsContainer;
    @NonNull public final LinearLayout layoutPhoneNumbersContainer;
    @NonNull public final LinearLayout layoutStudies;
    @NonNull public final ProtocolList protocolList;
    @NonNull public final LinearLayout roomContainer;
    @NonNull public final TextView textViewAvatar;
    @NonNull public final TextView textViewContact;
    @NonNull public final TextView textViewCoordinatedCoursesText;
    @NonNull public final TextView textViewEmployeeName;
    @NonNull public final TextView textViewEmployeeTitle;
    @NonNull public final TextView textViewHomepage;
    @NonNull public final TextView textViewMail;
    @NonNull public final TextView textViewOfficeHours;
    @NonNull public final TextView textViewOfficeHoursText;
    @NonNull public final TextView textViewRoomNumber;
    @NonNull public final TextView textViewTimetableText;
    /**
     * A binding object, not a view: bind finds the view with id timetableHeader below this root
     * and passes it to TimetableHeaderBinding.bind, so that view must exist or required throws
     * first, and anything that call throws leaves this bind as well.
     */
    @NonNull public final TimetableHeaderBinding timetableHeader;
    @NonNull public final CircleImageView userImageAvatar;
    /**
     * Separators are plain View, so they bind whatever widget carries these ids.
     */
    @NonNull public final View viewSeparator3;
    @NonNull public final View viewSeparator4;
    @NonNull public final View viewSeparator5;

    /**
     * Only stores its arguments; nullness and types are settled by required before this runs.
     */
    private EmployeeHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emailContainer, @NonNull ExamineeTestsList examineeTestsList, @NonNull LinearLayout homepageContainer, @NonNull ImageButton imageButtonMail, @NonNull ImageView imageViewMail, @NonNull ImageView imageViewOfficeHours, @NonNull LinearLayout layoutCoordinatedCourses, @NonNull LinearLayout layoutEmploymentPositions, @NonNull LinearLayout layoutEmploymentPositionsContainer, @NonNull LinearLayout layoutPhoneNumbersContainer, @NonNull LinearLayout layoutStudies, @NonNull ProtocolList protocolList, @NonNull LinearLayout roomContainer, @NonNull TextView textViewAvatar, @NonNull TextView textViewContact, @NonNull TextView textViewCoordinatedCoursesText, @NonNull TextView textViewEmployeeName, @NonNull TextView textViewEmployeeTitle, @NonNull TextView textViewHomepage, @NonNull TextView textViewMail, @NonNull TextView textViewOfficeHours, @NonNull TextView textViewOfficeHoursText, @NonNull TextView textViewRoomNumber, @NonNull TextView textViewTimetableText, @NonNull TimetableHeaderBinding timetableHeader, @NonNull CircleImageView userImageAvatar, @NonNull View viewSeparator3, @NonNull View viewSeparator4, @NonNull View viewSeparator5) {
        this.rootView = rootView;
        this.emailContainer = emailContainer;
        this.examineeTestsList = examineeTestsList;
        this.homepageContainer = homepageContainer;
        this.imageButtonMail = imageButtonMail;
        this.imageViewMail = imageViewMail;
        this.imageViewOfficeHours = imageViewOfficeHours;
        this.layoutCoordinatedCourses = layoutCoordinatedCourses;
        this.layoutEmploymentPositions = layoutEmploymentPositions;
        this.layoutEmploymentPositionsContainer = layoutEmploymentPositionsContainer;
        this.layoutPhoneNumbersContainer = layoutPhoneNumbersContainer;
        this.layoutStudies = layoutStudies;
        this.protocolList = protocolList;
        this.roomContainer = roomContainer;
        this.textViewAvatar = textViewAvatar;
        this.textViewContact = textViewContact;
        this.textViewCoordinatedCoursesText = textViewCoordinatedCoursesText;
        this.textViewEmployeeName = textViewEmployeeName;
        this.textViewEmployeeTitle = textViewEmployeeTitle;
        this.textViewHomepage = textViewHomepage;
        this.textViewMail = textViewMail;
        this.textViewOfficeHours = textViewOfficeHours;
        this.textViewOfficeHoursText = textViewOfficeHoursText;
        this.textViewRoomNumber = textViewRoomNumber;
        this.textViewTimetableText = textViewTimetableText;
        this.timetableHeader = timetableHeader;
        this.userImageAvatar = userImageAvatar;
        this.viewSeparator3 = viewSeparator3;
        this.viewSeparator4 = viewSeparator4;
        this.viewSeparator5 = viewSeparator5;
    }

    /**
     * Narrows the return type to LinearLayout, the layout root, so callers need no cast.
     */
    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates without a parent or attachment; the caller must place the returned root in a view
     * tree.
     */
    @NonNull
    public static EmployeeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is allowed only with attachToParent false, since parent is dereferenced to add
     * the view.
     */
    @NonNull
    public static EmployeeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached makes inflate return the layout root rather than parent, which is
        // what bind expects, while a non-null parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.fragment_employee_header, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static EmployeeHeaderBinding bind(@NonNull View rootView) {
        // Argument order must match the constructor; a required result is cast to the parameter
        // type at this call, so a wrong widget type for an id throws ClassCastException here. The
        // root cast fails unless the layout root is a LinearLayout.
        return new EmployeeHeaderBinding((LinearLayout) rootView, required(rootView, R.id.emailContainer), required(rootView, R.id.examineeTestsList), required(rootView, R.id.homepageContainer), required(rootView, R.id.imageButtonMail), required(rootView, R.id.imageViewMail), required(rootView, R.id.imageViewOfficeHours), required(rootView, R.id.layoutCoordinatedCourses), required(rootView, R.id.layoutEmploymentPositions), required(rootView, R.id.layoutEmploymentPositionsContainer), required(rootView, R.id.layoutPhoneNumbersContainer), required(rootView, R.id.layoutStudies), required(rootView, R.id.protocolList), required(rootView, R.id.roomContainer), required(rootView, R.id.textViewAvatar), required(rootView, R.id.textViewContact), required(rootView, R.id.textViewCoordinatedCoursesText), required(rootView, R.id.textViewEmployeeName), required(rootView, R.id.textViewEmployeeTitle), required(rootView, R.id.textViewHomepage), required(rootView, R.id.textViewMail), required(rootView, R.id.textViewOfficeHours), required(rootView, R.id.textViewOfficeHoursText), required(rootView, R.id.textViewRoomNumber), required(rootView, R.id.textViewTimetableText), TimetableHeaderBinding.bind(required(rootView, R.id.timetableHeader)), required(rootView, R.id.userImageAvatar), required(rootView, R.id.viewSeparator3), required(rootView, R.id.viewSeparator4), required(rootView, R.id.viewSeparator5));
    }

    /**
     * Generic so each call site gets the type its parameter expects; inside, the result stays
     * unchecked and the cast happens where the value is used. findChildViewById searches only the
     * root's children, so the root's own id can never be resolved here. Throws
     * NullPointerException naming the resource when nothing matches.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
