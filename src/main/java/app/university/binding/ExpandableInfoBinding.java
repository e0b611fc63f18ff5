/*
 * Holds a nested scroll root, two ExpandableHtmlInfoView sections, one SeeMoreInfoView and a
 * divider. The last constructor argument, a second NestedScrollView, is not kept. expandableInfo
 * and secondExpandable share a type, so swapping the second and fifth arguments compiles and
 * silently exchanges the two fields.
 */
package app.university.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView;
import pl.edu.velvaro.mobilny.evdatra.views.SeeMoreInfoView;

public final class ExpandableInfoBinding {
    public final NestedScrollView scrollView;
    public final ExpandableHtmlInfoView expandableInfo;
    public final SeeMoreInfoView seeMoreInfo;
    public final View divider;
    public final ExpandableHtmlInfoView secondExpandable;

    public ExpandableInfoBinding(
            NestedScrollView scrollView,
            ExpandableHtmlInfoView expandableInfo,
            SeeMoreInfoView seeMoreInfo,
            View divider,
            ExpandableHtmlInfoView secondExpandable,
            NestedScrollView ignoredScrollView
    ) {
        this.scrollView = scrollView;
        this.expandableInfo = expandableInfo;
        this.seeMoreInfo = seeMoreInfo;
        this.divider = divider;
        this.secondExpandable = secondExpandable;
    }
}
