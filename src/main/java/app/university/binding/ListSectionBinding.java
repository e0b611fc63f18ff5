/*
 * Pairs a LinearLayout container with a RecyclerView list as final fields, stored exactly as
 * passed to the constructor.
 */
package app.university.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ListSectionBinding {
    public final LinearLayout container;
    public final RecyclerView list;

    public ListSectionBinding(LinearLayout container, RecyclerView list) {
        this.container = container;
        this.list = list;
    }
}
