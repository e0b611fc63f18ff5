/*
 * Holds the views of the fragment_survey layout: a LinearLayout root with a scroll view, course
 * and term details, a lecturer container, separators, a headline text and a survey stepper.
 * inflate builds the view tree and passes its root to bind. bind looks up fifteen child views by
 * ID in a fixed order and throws as soon as one is missing. Only then does it construct the
 * instance, so every public field is non-null once it exists. The fields are final, so each newly
 * inflated tree needs a new binding.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.surveys.views.SurveyStepperLayout;

/**
 * Hand-written view binding for res/layout/fragment_survey.xml (no view-binding code generation here).
 */
public final class FragmentSurveyBinding implements ViewBinding {
    /**
     * The layout's top-level view, kept private and exposed only through getRoot.
     */
    @NonNull private final LinearLayout rootView;
    /**
     * Unlike in the mcard binding, the scroll view here is a child found by ID, not the root; the
     * root is a LinearLayout.
     */
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final LinearLayout layoutCourseName;
    @NonNull public final ImageView imageViewSurveyType;
    @NonNull public final TextView textViewCourseName;
    @NonNull public final TextView textViewClasstype;
    @NonNull public final LinearLayout layoutCourseId;
    @NonNull public final TextView textViewCourseId;
    @NonNull public final TextView textViewGroupNumber;
    @NonNull public final TextView textViewTermId;
    /**
     * Separators are bound as plain View, so only generic View operations such as changing
     * visibility are available through these fields.
     */
    @NonNull public final View viewSeparator3;
    @NonNull public final TextView textViewLecturersText;
    /**
     * Only the container itself is bound. This class exposes no views inside it, so anything
     * placed in it must be reached through this reference.
     */
    @NonNull public final LinearLayout layoutLecturersContainer;
    @NonNull public final View viewSeparator4;
    @NonNull public final TextView headlineHtml;
    @NonNull public final SurveyStepperLayout surveyStepperLayout;

    /**
     * Private: instances come only from bind, which has already checked every argument for null.
     */
    private FragmentSurveyBinding(@NonNull LinearLayout rootView, @NonNull NestedScrollView scrollView, @NonNull LinearLayout layoutCourseName, @NonNull ImageView imageViewSurveyType, @NonNull TextView textViewCourseName, @NonNull TextView textViewClasstype, @NonNull LinearLayout layoutCourseId, @NonNull TextView textViewCourseId, @NonNull TextView textViewGroupNumber, @NonNull TextView textViewTermId, @NonNull View viewSeparator3, @NonNull TextView textViewLecturersText, @NonNull LinearLayout layoutLecturersContainer, @NonNull View viewSeparator4, @NonNull TextView headlineHtml, @NonNull SurveyStepperLayout surveyStepperLayout) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.layoutCourseName = layoutCourseName;
        this.imageViewSurveyType = imageViewSurveyType;
        this.textViewCourseName = textViewCourseName;
        this.textViewClasstype = textViewClasstype;
        this.layoutCourseId = layoutCourseId;
        this.textViewCourseId = textViewCourseId;
        this.textViewGroupNumber = textViewGroupNumber;
        this.textViewTermId = textViewTermId;
        this.viewSeparator3 = viewSeparator3;
        this.textViewLecturersText = textViewLecturersText;
        this.layoutLecturersContainer = layoutLecturersContainer;
        this.viewSeparator4 = viewSeparator4;
        this.headlineHtml = headlineHtml;
        this.surveyStepperLayout = surveyStepperLayout;
    }

    /**
     * Returns LinearLayout rather than View, narrowing the ViewBinding return type so callers can
     * use layout methods without a cast.
     */
    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-generated layout parameters and is
        // left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. When attachToParent is true, the root is added with
        // addView instead, so the binding wraps the layout's root in both cases.
        View root = inflater.inflate(R.layout.fragment_survey, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentSurveyBinding bind(@NonNull View rootView) {
        // Lookups run in field order. For example, if both textViewTermId and headlineHtml are
        // absent, the exception names textViewTermId because it is checked first.
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
        if (scrollView == null) throw missing(rootView, R.id.scrollView);
        LinearLayout layoutCourseName = ViewBindings.findChildViewById(rootView, R.id.layoutCourseName);
        if (layoutCourseName == null) throw missing(rootView, R.id.layoutCourseName);
        ImageView imageViewSurveyType = ViewBindings.findChildViewById(rootView, R.id.imageViewSurveyType);
        if (imageViewSurveyType == null) throw missing(rootView, R.id.imageViewSurveyType);
        TextView textViewCourseName = ViewBindings.findChildViewById(rootView, R.id.textViewCourseName);
        if (textViewCourseName == null) throw missing(rootView, R.id.textViewCourseName);
        TextView textViewClasstype = ViewBindings.findChildViewById(rootView, R.id.textViewClasstype);
        if (textViewClasstype == null) throw missing(rootView, R.id.textViewClasstype);
        LinearLayout layoutCourseId = ViewBindings.findChildViewById(rootView, R.id.layoutCourseId);
        if (layoutCourseId == null) throw missing(rootView, R.id.layoutCourseId);
        TextView textViewCourseId = ViewBindings.findChildViewById(rootView, R.id.textViewCourseId);
        if (textViewCourseId == null) throw missing(rootView, R.id.textViewCourseId);
        TextView textViewGroupNumber = ViewBindings.findChildViewById(rootView, R.id.textViewGroupNumber);
        if (textViewGroupNumber == null) throw missing(rootView, R.id.textViewGroupNumber);
        TextView textViewTermId = ViewBindings.findChildViewById(rootView, R.id.textViewTermId);
        if (textViewTermId == null) throw missing(rootView, R.id.textViewTermId);
        View viewSeparator3 = ViewBindings.findChildViewById(rootView, R.id.viewSeparator3);
        if (viewSeparator3 == null) throw missing(rootView, R.id.viewSeparator3);
        TextView textViewLecturersText = ViewBindings.findChildViewById(rootView, R.id.textViewLecturersText);
        if (textViewLecturersText == null) throw missing(rootView, R.id.textViewLecturersText);
        LinearLayout layoutLecturersContainer = ViewBindings.findChildViewById(rootView, R.id.layoutLecturersContainer);
        if (layoutLecturersContainer == null) throw missing(rootView, R.id.layoutLecturersContainer);
        View viewSeparator4 = ViewBindings.findChildViewById(rootView, R.id.viewSeparator4);
        if (viewSeparator4 == null) throw missing(rootView, R.id.viewSeparator4);
        TextView headlineHtml = ViewBindings.findChildViewById(rootView, R.id.headlineHtml);
        if (headlineHtml == null) throw missing(rootView, R.id.headlineHtml);
        SurveyStepperLayout surveyStepperLayout = ViewBindings.findChildViewById(rootView, R.id.surveyStepperLayout);
        if (surveyStepperLayout == null) throw missing(rootView, R.id.surveyStepperLayout);
        // The cast throws ClassCastException unless bind was given a LinearLayout, and it happens
        // only after every child check has passed.
        return new FragmentSurveyBinding((LinearLayout) rootView, scrollView, layoutCourseName, imageViewSurveyType, textViewCourseName, textViewClasstype, layoutCourseId, textViewCourseId, textViewGroupNumber, textViewTermId, viewSeparator3, textViewLecturersText, layoutLecturersContainer, viewSeparator4, headlineHtml, surveyStepperLayout);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The ID is turned into its resource name, so the message shows which layout entry is
        // absent instead of a bare integer.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
