/*
 * Exposes the barcode scanner surface and its viewfinder overlay from the scan fragment's layout.
 * Both inflate overloads inflate without attaching, add the root to parent on request, then
 * delegate to bind. bind resolves both children by ID in order and throws a NullPointerException
 * naming the first ID it cannot find. Because bind casts the root to FrameLayout, it accepts only
 * this layout's root.
 */
package app.main.common.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import pl.edu.pw.mobilny.R;

/**
 * Hand-written stand-in for the view binding of res/layout/barcode_scan_fragment.xml (no binding code generation
 * here).
 */
public final class BarcodeScanFragmentBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final BarcodeView barcodeSurface;
    @NonNull public final ViewfinderView viewfinderView;

    private BarcodeScanFragmentBinding(@NonNull FrameLayout rootView, @NonNull BarcodeView barcodeSurface, @NonNull ViewfinderView viewfinderView) {
        this.rootView = rootView;
        this.barcodeSurface = barcodeSurface;
        this.viewfinderView = viewfinderView;
    }

    @Override @NonNull
    public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static BarcodeScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BarcodeScanFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take its layout params from parent, while
        // inflate returns the FrameLayout root itself, which bind needs.
        View root = inflater.inflate(R.layout.barcode_scan_fragment, parent, false);
        // parent must be non-null when attachToParent is true; the one-argument inflate passes
        // null and false.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static BarcodeScanFragmentBinding bind(@NonNull View rootView) {
        BarcodeView barcodeSurface = ViewBindings.findChildViewById(rootView, R.id.barcodeSurface);
        if (barcodeSurface == null) throw missing(rootView, R.id.barcodeSurface);
        ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, R.id.viewfinderView);
        if (viewfinderView == null) throw missing(rootView, R.id.viewfinderView);
        return new BarcodeScanFragmentBinding((FrameLayout) rootView, barcodeSurface, viewfinderView);
    }

    /**
     * getResourceName turns the numeric ID into its full package:type/name form, so the message
     * tells which view the layout lacks.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
