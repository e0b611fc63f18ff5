/*
 * Inflates or binds a label and value row built from the label_pair layout and exposes its root
 * and two texts through ViewBinding. inflate creates the view and hands it to bind, which looks up
 * three child views by id and throws before construction if any is missing.
 */
package app.university.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.edu.pw.mobilny.R;

public final class LabelPairBinding implements ViewBinding {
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

    @Override
    public LinearLayout getRoot() {
        return layout;
    }

    public static LabelPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params; addView runs only on request, so a null parent needs attachToParent false.
        View root = inflater.inflate(R.layout.label_pair, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LabelPairBinding bind(View rootView) {
        // pairLayout is fetched only to prove it exists; the constructor receives it as
        // ignoredLayout and discards it.
        LinearLayout pairLayout = ViewBindings.findChildViewById(rootView, R.id.pairLayout);
        TextView labelText = ViewBindings.findChildViewById(rootView, R.id.labelText);
        TextView valueText = ViewBindings.findChildViewById(rootView, R.id.valueText);
        if (pairLayout == null || labelText == null || valueText == null) {
            // The message names the layout but not which of the three views was absent.
            throw new NullPointerException("Missing required view in label_pair");
        }
        // The cast throws ClassCastException unless the root is a LinearLayout.
        return new LabelPairBinding((LinearLayout) rootView, pairLayout, labelText, valueText);
    }
}
