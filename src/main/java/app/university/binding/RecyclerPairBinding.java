/*
 * Pairs two RecyclerView references as final fields, set in constructor argument order with no
 * lookup or check.
 */
package app.university.binding;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerPairBinding {
    public final RecyclerView firstList;
    public final RecyclerView secondList;

    public RecyclerPairBinding(RecyclerView firstList, RecyclerView secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }
}
