/*
 * Holds typed references to the widgets of the fragment_umail_send_page layout, whose root is a
 * FrameLayout. Its ten child widgets are of mixed types, including a RecyclerView, two EditTexts,
 * a Switch and a nested FrameLayout. inflate creates the tree, and bind resolves all ten IDs in
 * the constructor's order, throwing on the first one absent. Only then is the object built, so
 * every public field is non-null. The class only stores the views and sets no listeners, adapters
 * or text on any of them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/fragment_umail_send_page.xml (no binding code generation
 * here).
 */
public final class FragmentUmailSendPageBinding implements ViewBinding {
    /**
     * Private and the same object as the outer FrameLayout that bind received; sendingLayout is a
     * different FrameLayout found by ID below it.
     */
    @NonNull private final FrameLayout rootView;
    @NonNull public final LinearLayout addressHeader;
    @NonNull public final CheckBox umailChbxLectuer;
    @NonNull public final CheckBox umailChbxParticipant;
    @NonNull public final TextView userTextView;
    @NonNull public final Button buttonAdd;
    /**
     * Stored without an adapter or layout manager; whatever owns this binding must attach those
     * before the list can show items.
     */
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final EditText etUmailSubject;
    @NonNull public final EditText etUmailText;
    /**
     * Typed as the platform android.widget.Switch, so the layout must use that class or a subclass
     * under swSendConfirm. A Material or AppCompat switch that does not extend it fails the cast
     * in bind.
     */
    @NonNull public final Switch swSendConfirm;
    @NonNull public final FrameLayout sendingLayout;

    private FragmentUmailSendPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout addressHeader, @NonNull CheckBox umailChbxLectuer, @NonNull CheckBox umailChbxParticipant, @NonNull TextView userTextView, @NonNull Button buttonAdd, @NonNull RecyclerView recyclerView, @NonNull EditText etUmailSubject, @NonNull EditText etUmailText, @NonNull Switch swSendConfirm, @NonNull FrameLayout sendingLayout) {
        this.rootView = rootView;
        this.addressHeader = addressHeader;
        this.umailChbxLectuer = umailChbxLectuer;
        this.umailChbxParticipant = umailChbxParticipant;
        this.userTextView = userTextView;
        this.buttonAdd = buttonAdd;
        this.recyclerView = recyclerView;
        this.etUmailSubject = etUmailSubject;
        this.etUmailText = etUmailText;
        this.swSendConfirm = swSendConfirm;
        this.sendingLayout = sendingLayout;
    }

    @Override @NonNull
    public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static FragmentUmailSendPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUmailSendPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false for attach, so parent only shapes the root's layout params. The
        // addView on the next line does the attaching and needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_umail_send_page, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentUmailSendPageBinding bind(@NonNull View rootView) {
        // Lookups search beneath the root's children only, and each result is cast to the local's
        // type unchecked. An absent ID gives null, and a wrong widget class gives
        // ClassCastException here.
        LinearLayout addressHeader = ViewBindings.findChildViewById(rootView, R.id.addressHeader);
        if (addressHeader == null) throw missing(rootView, R.id.addressHeader);
        CheckBox umailChbxLectuer = ViewBindings.findChildViewById(rootView, R.id.umailChbxLectuer);
        if (umailChbxLectuer == null) throw missing(rootView, R.id.umailChbxLectuer);
        CheckBox umailChbxParticipant = ViewBindings.findChildViewById(rootView, R.id.umailChbxParticipant);
        if (umailChbxParticipant == null) throw missing(rootView, R.id.umailChbxParticipant);
        TextView userTextView = ViewBindings.findChildViewById(rootView, R.id.userTextView);
        if (userTextView == null) throw missing(rootView, R.id.userTextView);
        Button buttonAdd = ViewBindings.findChildViewById(rootView, R.id.buttonAdd);
        if (buttonAdd == null) throw missing(rootView, R.id.buttonAdd);
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) throw missing(rootView, R.id.recyclerView);
        EditText etUmailSubject = ViewBindings.findChildViewById(rootView, R.id.etUmailSubject);
        if (etUmailSubject == null) throw missing(rootView, R.id.etUmailSubject);
        EditText etUmailText = ViewBindings.findChildViewById(rootView, R.id.etUmailText);
        if (etUmailText == null) throw missing(rootView, R.id.etUmailText);
        Switch swSendConfirm = ViewBindings.findChildViewById(rootView, R.id.swSendConfirm);
        if (swSendConfirm == null) throw missing(rootView, R.id.swSendConfirm);
        // Because the search never matches the root, this finds a nested FrameLayout, not the one
        // cast below, even though both are FrameLayouts.
        FrameLayout sendingLayout = ViewBindings.findChildViewById(rootView, R.id.sendingLayout);
        if (sendingLayout == null) throw missing(rootView, R.id.sendingLayout);
        return new FragmentUmailSendPageBinding((FrameLayout) rootView, addressHeader, umailChbxLectuer, umailChbxParticipant, userTextView, buttonAdd, recyclerView, etUmailSubject, etUmailText, swSendConfirm, sendingLayout);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message carries the ID as package:type/entry, for example ending in id/addressHeader
        // when the first check fails. getResourceName throws Resources.NotFoundException for an ID
        // these resources lack.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
