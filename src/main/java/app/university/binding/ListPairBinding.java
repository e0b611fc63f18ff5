/*
 * Pairs two ListView references as final fields, assigned in argument order with no lookup or
 * check.
 */
package app.university.binding;

import android.widget.ListView;

public final class ListPairBinding {
    public final ListView firstList;
    public final ListView secondList;

    public ListPairBinding(ListView firstList, ListView secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }
}
