/*
 * Keeps final references to a course card's views: the card, an icon and title, subtitle, detail,
 * time and room texts. The constructor accepts a ConstraintLayout Barrier as its second argument
 * but does not store it. The five TextView arguments after titleBarrier are assigned strictly by
 * position, so swapping two compiles and binds the wrong text.
 */
package app.university.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;

public final class CourseCardBinding {
    public final CardView card;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView icon;
    public final TextView detailText;
    public final TextView timeText;
    public final TextView roomText;

    public CourseCardBinding(
            CardView card,
            Barrier titleBarrier,
            TextView titleText,
            TextView subtitleText,
            ImageView icon,
            TextView detailText,
            TextView timeText,
            TextView roomText
    ) {
        this.card = card;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
        this.detailText = detailText;
        this.timeText = timeText;
        this.roomText = roomText;
    }
}
