/*
 * Wraps the fragment_survey_status layout, whose root is a NestedScrollView holding four TextViews
 * and a ProgressBar. inflate builds the tree and defers to bind, which checks each child ID in
 * turn and throws on the first gap before constructing. The root is exposed twice, through getRoot
 * and through the scrollView field, and both refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/fragment_survey_status.xml (no view-binding code generation here).
 */
public final class FragmentSurveyStatusBinding implements ViewBinding {
    @NonNull private final NestedScrollView rootView;
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final TextView textViewCourseName;
    @NonNull public final TextView textViewClassType;
    @NonNull public final TextView textViewClassPeriod;
    @NonNull public final TextView textViewStatus;
    @NonNull public final ProgressBar progressBarSurvey;

    private FragmentSurveyStatusBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView scrollView, @NonNull TextView textViewCourseName, @NonNull TextView textViewClassType, @NonNull TextView textViewClassPeriod, @NonNull TextView textViewStatus, @NonNull ProgressBar progressBarSurvey) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.textViewCourseName = textViewCourseName;
        this.textViewClassType = textViewClassType;
        this.textViewClassPeriod = textViewClassPeriod;
        this.textViewStatus = textViewStatus;
        this.progressBarSurvey = progressBarSurvey;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentSurveyStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSurveyStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself, so parent, when given, only shapes the root's layout
        // params. The addView below needs parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_survey_status, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentSurveyStatusBinding bind(@NonNull View rootView) {
        // The root is cast directly instead of looked up, because findChildViewById only searches
        // the root's descendants and could never return the root. A root that is not a
        // NestedScrollView throws ClassCastException here, before any child lookup runs.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        // Each lookup's result is cast to the declared type without a check, so a widget of
        // another class under the ID fails at the assignment, not at the null test.
        TextView textViewCourseName = ViewBindings.findChildViewById(rootView, R.id.textViewCourseName);
        if (textViewCourseName == null) throw missing(rootView, R.id.textViewCourseName);
        TextView textViewClassType = ViewBindings.findChildViewById(rootView, R.id.textViewClassType);
        if (textViewClassType == null) throw missing(rootView, R.id.textViewClassType);
        TextView textViewClassPeriod = ViewBindings.findChildViewById(rootView, R.id.textViewClassPeriod);
        if (textViewClassPeriod == null) throw missing(rootView, R.id.textViewClassPeriod);
        TextView textViewStatus = ViewBindings.findChildViewById(rootView, R.id.textViewStatus);
        if (textViewStatus == null) throw missing(rootView, R.id.textViewStatus);
        ProgressBar progressBarSurvey = ViewBindings.findChildViewById(rootView, R.id.progressBarSurvey);
        if (progressBarSurvey == null) throw missing(rootView, R.id.progressBarSurvey);
        // This cast repeats the one made for scrollView, so rootView and scrollView always hold
        // the same instance.
        return new FragmentSurveyStatusBinding((NestedScrollView) rootView, scrollView, textViewCourseName, textViewClassType, textViewClassPeriod, textViewStatus, progressBarSurvey);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
