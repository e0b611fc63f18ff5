/*
 * Binds the about dialog layout: a LinearLayout root holding two text views, for the version and
 * the hash, and three buttons. inflate builds the view tree and bind looks up each child by id. If
 * any one is absent, bind throws a NullPointerException naming that id, so a returned binding
 * always has every field set.
 */
package app.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written view binding of res/layout/about_app_dialog.xml (no build plugin generates it here).
 */
public final class AboutAppDialogBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView tvAppVersion;
    @NonNull public final TextView tvGitHash;
    @NonNull public final Button infoButton;
    @NonNull public final Button buttonLicenses;
    @NonNull public final Button buttonOk;

    private AboutAppDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAppVersion,
            @NonNull TextView tvGitHash, @NonNull Button infoButton, @NonNull Button buttonLicenses,
            @NonNull Button buttonOk) {
        this.rootView = rootView;
        this.tvAppVersion = tvAppVersion;
        this.tvGitHash = tvGitHash;
        this.infoButton = infoButton;
        this.buttonLicenses = buttonLicenses;
        this.buttonOk = buttonOk;
    }

    @Override @NonNull
    public LinearLayout getRoot() { return rootView; }

    @NonNull
    public static AboutAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutAppDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.about_app_dialog, parent, false);
        // The view is added to the parent only after inflating unattached, so bind still receives
        // the dialog's own root rather than the parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static AboutAppDialogBinding bind(@NonNull View rootView) {
        // Arguments follow constructor order; the type of each required call is inferred from its
        // parameter, so an id found on a view of another class fails with ClassCastException
        // instead of null.
        return new AboutAppDialogBinding((LinearLayout) rootView,
                required(rootView, R.id.tvAppVersion), required(rootView, R.id.tvGitHash),
                required(rootView, R.id.infoButton), required(rootView, R.id.buttonLicenses),
                required(rootView, R.id.buttonOk));
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the id's resource name rather than its number, which makes the
            // failing view easy to find.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
