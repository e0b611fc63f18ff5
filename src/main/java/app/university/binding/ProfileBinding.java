/*
 * Holds a profile screen's views: a frame root, a relative content layout, two images, a linear
 * layout, a nested scroll view and title, subtitle, date, location and status texts. The
 * constructor takes sixteen views and keeps eleven, each assigned once.
 */
package app.university.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public final class ProfileBinding {
    public final FrameLayout root;
    public final RelativeLayout contentLayout;
    public final ImageView imageView;
    public final ImageView secondaryImage;
    public final LinearLayout layout;
    public final NestedScrollView scrollView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView dateText;
    public final TextView locationText;
    public final TextView statusText;

    /**
     * Dropped are the fifth argument, a LinearLayout named divider, plus bodyText and the three
     * trailing dividers. The fifth and sixth arguments are both LinearLayouts and six TextViews
     * run consecutively, so order alone decides which view each field gets; bodyText is the fourth
     * of those texts.
     */
    public ProfileBinding(
            FrameLayout root,
            RelativeLayout contentLayout,
            ImageView imageView,
            ImageView secondaryImage,
            LinearLayout divider,
            LinearLayout layout,
            NestedScrollView scrollView,
            TextView titleText,
            TextView subtitleText,
            TextView bodyText,
            TextView dateText,
            TextView locationText,
            TextView statusText,
            View topDivider,
            View middleDivider,
            View bottomDivider
    ) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.secondaryImage = secondaryImage;
        this.layout = layout;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.locationText = locationText;
        this.statusText = statusText;
    }
}
