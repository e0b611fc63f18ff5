/*
 * Holds an error view's constraint root, its title, subtitle and message texts and an action
 * button. The third constructor argument, buttonText, is dropped. Since the second to fourth
 * arguments are all TextViews, passing them out of order compiles but binds the wrong text.
 */
package app.university.binding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ErrorBinding {
    public final ConstraintLayout root;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Button actionButton;
    public final TextView messageText;

    public ErrorBinding(
            ConstraintLayout root,
            TextView titleText,
            TextView buttonText,
            TextView subtitleText,
            Button actionButton,
            TextView messageText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }
}
