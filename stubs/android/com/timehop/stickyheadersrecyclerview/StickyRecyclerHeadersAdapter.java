// A stand-in for the timehop sticky-headers RecyclerView library: the one version a registry here
// serves is built on the old support library, not on AndroidX RecyclerView. Only the members the
// app uses.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose items are grouped under headers; a negative header id means no header. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
