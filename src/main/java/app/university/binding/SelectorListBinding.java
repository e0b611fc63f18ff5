/*
 * Holds a LinearLayout container, a SelectorView and a RecyclerView list as final fields set once
 * in the constructor; the selector is passed before the list, the reverse of SelectorPanelBinding.
 */
package app.university.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import pl.edu.velvaro.mobilny.search.views.SelectorView;

public final class SelectorListBinding {
    public final LinearLayout container;
    public final SelectorView selector;
    public final RecyclerView list;

    public SelectorListBinding(
            LinearLayout container,
            SelectorView selector,
            RecyclerView list
    ) {
        this.container = container;
        this.selector = selector;
        this.list = list;
    }
}
