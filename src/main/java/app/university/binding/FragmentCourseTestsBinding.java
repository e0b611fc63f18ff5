/*
 * Holds the course tests layout, a RecyclerView at the root, without any child lookup. inflate
 * inflates, optionally attaches, casts the root and stores that single view in both fields.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import pl.edu.pw.mobilny.R;

/**
 * Binding for fragment_course_tests, whose root is itself the list.
 */
public final class FragmentCourseTestsBinding implements ViewBinding {
    public final RecyclerView testsList;
    public final RecyclerView secondaryList;

    /**
     * Public and unchecked, unlike the other bindings' private constructors, so any caller may
     * pass two separate lists or null.
     */
    public FragmentCourseTestsBinding(RecyclerView testsList, RecyclerView secondaryList) {
        this.testsList = testsList;
        this.secondaryList = secondaryList;
    }

    /**
     * Returns testsList; after inflate this is also secondaryList.
     */
    @Override
    public RecyclerView getRoot() {
        return testsList;
    }

    /**
     * Inflates without attaching, then adds to parent only when asked; parent may be null only if
     * attachToParent is false.
     */
    public static FragmentCourseTestsBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        View rootView = inflater.inflate(R.layout.fragment_course_tests, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }

        // Fails with a named NullPointerException before the cast if inflation gave no view.
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException unless the layout root is a RecyclerView.
        RecyclerView list = (RecyclerView) rootView;
        // The same RecyclerView fills both fields, so testsList and secondaryList always refer to
        // one view.
        return new FragmentCourseTestsBinding(list, list);
    }
}
