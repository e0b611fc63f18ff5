/*
 * Gives the dashboard screen typed access to its user header, its summary cards and the embedded
 * timetable, all held under a NestedScrollView root. Both inflate overloads inflate without
 * attaching, add the root to parent on request, then call bind. bind resolves the nine children by
 * ID one after another and throws a NullPointerException naming the first ID it cannot find. It
 * constructs the binding only after every lookup succeeds, so every public field is non-null once
 * a binding exists. bind casts the root to NestedScrollView, so it accepts only this layout's
 * root.
 */
package app.mobile.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView;
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView;
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_dashboard.xml (no binding code generation
 * here).
 */
public final class FragmentDashboardBinding implements ViewBinding {
    /**
     * This field is private and exposed only through getRoot, which narrows the ViewBinding return
     * type to NestedScrollView.
     */
    @NonNull private final NestedScrollView rootView;
    @NonNull public final UserInfoView layoutUser;
    /**
     * Seven of these fields share the SummaryView type and are told apart only by their IDs in
     * bind, so swapping two lookups there would compile and silently swap the cards.
     */
    @NonNull public final SummaryView diplomaProtocolsToSign;
    @NonNull public final SummaryView latestGrades;
    @NonNull public final SummaryView latestStudentSurveys;
    @NonNull public final SummaryView lecturerProtocols;
    @NonNull public final SummaryView todayTimetable;
    @NonNull public final TimetableLayout timetableLayout;
    @NonNull public final SummaryView paymentsSummary;
    @NonNull public final SummaryView universityNews;

    private FragmentDashboardBinding(@NonNull NestedScrollView rootView, @NonNull UserInfoView layoutUser, @NonNull SummaryView diplomaProtocolsToSign, @NonNull SummaryView latestGrades, @NonNull SummaryView latestStudentSurveys, @NonNull SummaryView lecturerProtocols, @NonNull SummaryView todayTimetable, @NonNull TimetableLayout timetableLayout, @NonNull SummaryView paymentsSummary, @NonNull SummaryView universityNews) {
        this.rootView = rootView;
        this.layoutUser = layoutUser;
        this.diplomaProtocolsToSign = diplomaProtocolsToSign;
        this.latestGrades = latestGrades;
        this.latestStudentSurveys = latestStudentSurveys;
        this.lecturerProtocols = lecturerProtocols;
        this.todayTimetable = todayTimetable;
        this.timetableLayout = timetableLayout;
        this.paymentsSummary = paymentsSummary;
        this.universityNews = universityNews;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so the root takes its layout params from parent,
        // while inflate returns the NestedScrollView itself for bind.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        // attachToParent true requires a non-null parent; the one-argument inflate passes null and
        // false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentDashboardBinding bind(@NonNull View rootView) {
        // Lookups run in field order and stop at the first missing ID, so a layout lacking several
        // views reports only the earliest one; for example, a missing layoutUser is reported
        // before a missing latestGrades.
        UserInfoView layoutUser = ViewBindings.findChildViewById(rootView, R.id.layoutUser);
        if (layoutUser == null) throw missing(rootView, R.id.layoutUser);
        SummaryView diplomaProtocolsToSign = ViewBindings.findChildViewById(rootView, R.id.diplomaProtocolsToSign);
        if (diplomaProtocolsToSign == null) throw missing(rootView, R.id.diplomaProtocolsToSign);
        SummaryView latestGrades = ViewBindings.findChildViewById(rootView, R.id.latestGrades);
        if (latestGrades == null) throw missing(rootView, R.id.latestGrades);
        SummaryView latestStudentSurveys = ViewBindings.findChildViewById(rootView, R.id.latestStudentSurveys);
        if (latestStudentSurveys == null) throw missing(rootView, R.id.latestStudentSurveys);
        SummaryView lecturerProtocols = ViewBindings.findChildViewById(rootView, R.id.lecturerProtocols);
        if (lecturerProtocols == null) throw missing(rootView, R.id.lecturerProtocols);
        SummaryView todayTimetable = ViewBindings.findChildViewById(rootView, R.id.todayTimetable);
        if (todayTimetable == null) throw missing(rootView, R.id.todayTimetable);
        TimetableLayout timetableLayout = ViewBindings.findChildViewById(rootView, R.id.timetableLayout);
        if (timetableLayout == null) throw missing(rootView, R.id.timetableLayout);
        SummaryView paymentsSummary = ViewBindings.findChildViewById(rootView, R.id.paymentsSummary);
        if (paymentsSummary == null) throw missing(rootView, R.id.paymentsSummary);
        SummaryView universityNews = ViewBindings.findChildViewById(rootView, R.id.universityNews);
        if (universityNews == null) throw missing(rootView, R.id.universityNews);
        // Arguments must match the constructor's parameter order exactly; since most of them are
        // SummaryView, a misordered call would still compile.
        return new FragmentDashboardBinding((NestedScrollView) rootView, layoutUser, diplomaProtocolsToSign, latestGrades, latestStudentSurveys, lecturerProtocols, todayTimetable, timetableLayout, paymentsSummary, universityNews);
    }

    /**
     * getResourceName turns the numeric ID into its full resource name for the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
