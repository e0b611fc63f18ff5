package app.university.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps the outer layout, label and value; the second layout argument is discarded.
 */
public final class LabelPairBinding {
    public final LinearLayout layout;
    public final TextView labelText;
    public final TextView valueText;

    public LabelPairBinding(
            LinearLayout layout,
            LinearLayout ignoredLayout,
            TextView labelText,
            TextView valueText
    ) {
        this.layout = layout;
        this.labelText = labelText;
        this.valueText = valueText;
    }
}
