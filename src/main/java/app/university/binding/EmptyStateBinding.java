/*
 * Holds a frame root and its message text; the third constructor argument, a LinearLayout, is
 * accepted but never kept.
 */
package app.university.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class EmptyStateBinding {
    public final FrameLayout root;
    public final TextView messageText;

    public EmptyStateBinding(
            FrameLayout root,
            TextView messageText,
            LinearLayout ignoredLayout
    ) {
        this.root = root;
        this.messageText = messageText;
    }
}
