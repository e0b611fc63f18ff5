/*
 * Holds a timetable entry's views: a separator, two icons, title, subtitle and detail texts, a
 * linear layout and left and right images. There is no root field; the FrameLayout passed first is
 * dropped, so callers needing the item's root view must keep their own reference.
 */
package app.university.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;

public final class TimetableItemBinding {
    public final View separator;
    public final ImageView icon;
    public final ImageView secondaryIcon;
    public final TextView titleText;
    public final LinearLayout layout;
    public final TextView subtitleText;
    public final TextView detailText;
    public final ImageView leftImage;
    public final ImageView rightImage;

    /**
     * Eighteen views come in and nine are kept. Dropped are root, titleBarrier, card, the three
     * dividers and the statusText, locationText and notesText arguments; detailText is the
     * sixteenth argument, right after those three dropped texts.
     */
    public TimetableItemBinding(
            FrameLayout root,
            View separator,
            Barrier titleBarrier,
            ImageView icon,
            CardView card,
            ImageView secondaryIcon,
            TextView titleText,
            LinearLayout layout,
            TextView subtitleText,
            View titleDivider,
            View subtitleDivider,
            View detailDivider,
            TextView statusText,
            TextView locationText,
            TextView notesText,
            TextView detailText,
            ImageView leftImage,
            ImageView rightImage
    ) {
        this.separator = separator;
        this.icon = icon;
        this.secondaryIcon = secondaryIcon;
        this.titleText = titleText;
        this.layout = layout;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
}
