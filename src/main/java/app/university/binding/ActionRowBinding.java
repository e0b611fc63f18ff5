/*
 * Holds the views of a row with two buttons, an icon and a title and subtitle text, as final
 * references set once by the constructor. The constructor takes eight views but keeps six:
 * iconContainer and title are accepted and discarded, so no field reaches them and only titleText
 * backs the row's title.
 */
package app.university.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ActionRowBinding {
    public final RelativeLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView subtitleText;

    public ActionRowBinding(
            RelativeLayout root,
            Button primaryButton,
            Button secondaryButton,
            ImageView icon,
            LinearLayout iconContainer,
            TextView title,
            TextView titleText,
            TextView subtitleText
    ) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
