/*
 * Binds the sign_diploma_exam_report layout: a ConstraintLayout root with four text views and a
 * sign button. inflate creates the views and passes the root to bind. bind finds each child by ID,
 * stops with an exception at the first missing one, and otherwise returns an instance with every
 * field set.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding for res/layout/sign_diploma_exam_report.xml (no view-binding code generation here).
 */
public final class SignDiplomaExamReportBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final TextView examResult;
    @NonNull public final TextView examResultName;
    @NonNull public final TextView reportName;
    /**
     * Typed as Button, so button-specific calls need no cast.
     */
    @NonNull public final Button signButton;
    @NonNull public final TextView thesisTitle;

    /**
     * Public, so a caller may build an instance from views it already holds, skipping the ID
     * checks in bind. Keeping the non-null annotations true is then the caller's job.
     */
    public SignDiplomaExamReportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView examResult, @NonNull TextView examResultName, @NonNull TextView reportName, @NonNull Button signButton, @NonNull TextView thesisTitle) {
        this.rootView = rootView;
        this.examResult = examResult;
        this.examResultName = examResultName;
        this.reportName = reportName;
        this.signButton = signButton;
        this.thesisTitle = thesisTitle;
    }

    @Override @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    @NonNull
    public static SignDiplomaExamReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignDiplomaExamReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added to parent only when attachToParent is true, so bind
        // receives the layout root in both cases.
        View root = inflater.inflate(R.layout.sign_diploma_exam_report, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static SignDiplomaExamReportBinding bind(@NonNull View rootView) {
        // The IDs use underscores (exam_result) while the fields use camel case; the ID spelling
        // must match the layout, not the field.
        TextView examResult = ViewBindings.findChildViewById(rootView, R.id.exam_result);
        if (examResult == null) throw missing(rootView, R.id.exam_result);
        TextView examResultName = ViewBindings.findChildViewById(rootView, R.id.exam_result_name);
        if (examResultName == null) throw missing(rootView, R.id.exam_result_name);
        TextView reportName = ViewBindings.findChildViewById(rootView, R.id.report_name);
        if (reportName == null) throw missing(rootView, R.id.report_name);
        Button signButton = ViewBindings.findChildViewById(rootView, R.id.sign_button);
        if (signButton == null) throw missing(rootView, R.id.sign_button);
        TextView thesisTitle = ViewBindings.findChildViewById(rootView, R.id.thesis_title);
        if (thesisTitle == null) throw missing(rootView, R.id.thesis_title);
        // Throws ClassCastException if the root is not a ConstraintLayout. This check comes only
        // after all five children were found.
        return new SignDiplomaExamReportBinding((ConstraintLayout) rootView, examResult, examResultName, reportName, signButton, thesisTitle);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the ID's full resource name for the message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
