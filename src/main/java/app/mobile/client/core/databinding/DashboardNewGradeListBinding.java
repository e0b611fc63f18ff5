/*
 * Wraps the new-grades dashboard list, whose layout root is itself the RecyclerView. Both inflate
 * overloads inflate without attaching, add the root to parent on request, and delegate to bind.
 */
package app.mobile.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/dashboard_new_grade_list.xml (no binding code generation
 * here).
 */
public final class DashboardNewGradeListBinding implements ViewBinding {
    @NonNull private final RecyclerView rootView;
    @NonNull public final RecyclerView recyclerViewNewGrades;

    private DashboardNewGradeListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerViewNewGrades) {
        this.rootView = rootView;
        this.recyclerViewNewGrades = recyclerViewNewGrades;
    }

    @Override @NonNull
    public RecyclerView getRoot() { return rootView; }

    @NonNull
    public static DashboardNewGradeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DashboardNewGradeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dashboard_new_grade_list, parent, false);
        // attachToParent true needs a non-null parent; the one-argument inflate passes null and
        // false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DashboardNewGradeListBinding bind(@NonNull View rootView) {
        // No lookup is needed because the root is the list itself. bind casts it, so getRoot and
        // recyclerViewNewGrades return the same object, and a root of any other type fails here
        // with a ClassCastException.
        RecyclerView recyclerViewNewGrades = (RecyclerView) rootView;
        return new DashboardNewGradeListBinding((RecyclerView) rootView, recyclerViewNewGrades);
    }
}
