/*
 * Holds the same three view types as SelectorListBinding, but its constructor takes the list
 * before the selector; arguments are stored exactly as passed, without lookups.
 */
package app.university.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.search.views.SelectorView;

public final class SelectorPanelBinding {
    public final LinearLayout container;
    public final RecyclerView list;
    public final SelectorView selector;

    public SelectorPanelBinding(
            LinearLayout container,
            RecyclerView list,
            SelectorView selector
    ) {
        this.container = container;
        this.list = list;
        this.selector = selector;
    }
}
