/*
 * Binds the evdatra screen layout: a NestedScrollView root with one SeeMoreInfoView, a separator
 * and two ExpandableHtmlInfoView children. Both inflate overloads end in bind, which checks the
 * four children in field order, throws on the first absent one and passes them to the private
 * constructor. Fields are final, so the holder never changes after binding.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;
import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView;
import pl.edu.velvaro.mobilny.evdatra.views.SeeMoreInfoView;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_evdatra.xml (no binding code generation
 * here).
 */
public final class FragmentEvdatraBinding implements ViewBinding {
    @NonNull private final NestedScrollView rootView;
    @NonNull public final SeeMoreInfoView myMcard;
    @NonNull public final View myMcardSeparator;
    /**
     * downloadEvdatra and openEvdatra share one class, so swapping them in the constructor call
     * would compile yet bind each field to the other view.
     */
    @NonNull public final ExpandableHtmlInfoView downloadEvdatra;
    @NonNull public final ExpandableHtmlInfoView openEvdatra;

    private FragmentEvdatraBinding(@NonNull NestedScrollView rootView, @NonNull SeeMoreInfoView myMcard, @NonNull View myMcardSeparator, @NonNull ExpandableHtmlInfoView downloadEvdatra, @NonNull ExpandableHtmlInfoView openEvdatra) {
        this.rootView = rootView;
        this.myMcard = myMcard;
        this.myMcardSeparator = myMcardSeparator;
        this.downloadEvdatra = downloadEvdatra;
        this.openEvdatra = openEvdatra;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentEvdatraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEvdatraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the layout root is returned for bind; attaching needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_evdatra, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentEvdatraBinding bind(@NonNull View rootView) {
        // The result is cast to SeeMoreInfoView on this line, so another widget type under this id
        // throws ClassCastException here.
        SeeMoreInfoView myMcard = ViewBindings.findChildViewById(rootView, R.id.myMcard);
        if (myMcard == null) throw missing(rootView, R.id.myMcard);
        View myMcardSeparator = ViewBindings.findChildViewById(rootView, R.id.myMcardSeparator);
        if (myMcardSeparator == null) throw missing(rootView, R.id.myMcardSeparator);
        ExpandableHtmlInfoView downloadEvdatra = ViewBindings.findChildViewById(rootView, R.id.downloadEvdatra);
        if (downloadEvdatra == null) throw missing(rootView, R.id.downloadEvdatra);
        ExpandableHtmlInfoView openEvdatra = ViewBindings.findChildViewById(rootView, R.id.openEvdatra);
        if (openEvdatra == null) throw missing(rootView, R.id.openEvdatra);
        // The root cast fails unless the layout root is a NestedScrollView.
        return new FragmentEvdatraBinding((NestedScrollView) rootView, myMcard, myMcardSeparator, downloadEvdatra, openEvdatra);
    }

    /**
     * Builds the exception for the caller to throw; getResourceName adds the id's resource name to
     * the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
