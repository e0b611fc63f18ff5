/*
 * Holds a barcode scanner screen's constraint root, its BarcodeView and the ViewfinderView
 * overlay. The constructor also takes four Guidelines, a flash ImageView and a flash label but
 * keeps none of them, so code changing the flash controls cannot reach those views through this
 * object.
 */
package app.university.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

public final class ScannerBinding {
    public final ConstraintLayout root;
    public final BarcodeView scannerView;
    public final ViewfinderView viewfinder;

    public ScannerBinding(
            ConstraintLayout root,
            BarcodeView scannerView,
            Guideline topGuide,
            Guideline leftGuide,
            Guideline rightGuide,
            Guideline bottomGuide,
            ImageView flashButton,
            TextView flashLabel,
            ViewfinderView viewfinder
    ) {
        this.root = root;
        this.scannerView = scannerView;
        this.viewfinder = viewfinder;
    }
}
