/*
 * Holds a loading screen's views: a nested scroll root, a progress bar, a second nested scroll
 * view and title, subtitle, detail and footer texts. The constructor takes ten views but stores
 * seven; icon, the FrameLayout named root and secondaryDetailText are dropped. Because four
 * consecutive TextView arguments follow the scroll views, detailText and footerText are the eighth
 * and tenth, with the ninth discarded.
 */
package app.university.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public final class LoadingBinding {
    public final NestedScrollView scrollView;
    public final ProgressBar progressBar;
    public final NestedScrollView secondaryScrollView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView footerText;

    public LoadingBinding(
            NestedScrollView scrollView,
            ImageView icon,
            FrameLayout root,
            ProgressBar progressBar,
            NestedScrollView secondaryScrollView,
            TextView titleText,
            TextView subtitleText,
            TextView detailText,
            TextView secondaryDetailText,
            TextView footerText
    ) {
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.secondaryScrollView = secondaryScrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
    }
}
