/*
 * Gives typed access to the views of the fragment_mcard layout. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by ID and fails fast if one is
 * absent. Only when every view is found does it build an instance whose fields never change. The
 * root itself serves as the scroll view, so getRoot and scrollView return the same object.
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
import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_mcard.xml (no binding code generation
 * here).
 */
public final class FragmentMcardBinding implements ViewBinding {
    @NonNull private final NestedScrollView rootView;
    /**
     * Not looked up by ID. bind casts the root to NestedScrollView and stores it here too, so this
     * is the same object as rootView.
     */
    @NonNull public final NestedScrollView scrollView;
    @NonNull public final SimpleHtmlInfoView statusInfo;
    @NonNull public final SimpleHtmlInfoView openMCitizen;
    @NonNull public final SimpleHtmlInfoView qrCode;
    @NonNull public final SimpleHtmlInfoView verificationCode;
    @NonNull public final View revokeCardSeparator;
    @NonNull public final SimpleHtmlInfoView revokeCard;

    private FragmentMcardBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView scrollView, @NonNull SimpleHtmlInfoView statusInfo, @NonNull SimpleHtmlInfoView openMCitizen, @NonNull SimpleHtmlInfoView qrCode, @NonNull SimpleHtmlInfoView verificationCode, @NonNull View revokeCardSeparator, @NonNull SimpleHtmlInfoView revokeCard) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.statusInfo = statusInfo;
        this.openMCitizen = openMCitizen;
        this.qrCode = qrCode;
        this.verificationCode = verificationCode;
        this.revokeCardSeparator = revokeCardSeparator;
        this.revokeCard = revokeCard;
    }

    @Override @NonNull
    public NestedScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentMcardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the layout's root gets no layout parameters from a
        // container and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached (attachToRoot false) and is added to parent
        // afterwards only when asked. This way the view handed to bind is the layout's own root
        // and never the parent.
        View root = inflater.inflate(R.layout.fragment_mcard, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentMcardBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the given view is not a NestedScrollView, for example when
        // bind is handed the root of another layout.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        // Each required child is searched for beneath the root. The first absent one stops binding
        // with an exception that names its resource, so a partly bound instance is never returned.
        SimpleHtmlInfoView statusInfo = ViewBindings.findChildViewById(rootView, R.id.statusInfo);
        if (statusInfo == null) throw missing(rootView, R.id.statusInfo);
        SimpleHtmlInfoView openMCitizen = ViewBindings.findChildViewById(rootView, R.id.openMCitizen);
        if (openMCitizen == null) throw missing(rootView, R.id.openMCitizen);
        SimpleHtmlInfoView qrCode = ViewBindings.findChildViewById(rootView, R.id.qrCode);
        if (qrCode == null) throw missing(rootView, R.id.qrCode);
        SimpleHtmlInfoView verificationCode = ViewBindings.findChildViewById(rootView, R.id.verificationCode);
        if (verificationCode == null) throw missing(rootView, R.id.verificationCode);
        View revokeCardSeparator = ViewBindings.findChildViewById(rootView, R.id.revokeCardSeparator);
        if (revokeCardSeparator == null) throw missing(rootView, R.id.revokeCardSeparator);
        SimpleHtmlInfoView revokeCard = ViewBindings.findChildViewById(rootView, R.id.revokeCard);
        if (revokeCard == null) throw missing(rootView, R.id.revokeCard);
        return new FragmentMcardBinding((NestedScrollView) rootView, scrollView, statusInfo, openMCitizen, qrCode, verificationCode, revokeCardSeparator, revokeCard);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric ID into its full package:type/name form, so the
        // message names the view that is missing from the layout.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
