/*
 * Holds a nested scroll root, five SimpleHtmlInfoView sections and a divider. The sixth
 * constructor argument, a second NestedScrollView, is accepted but not stored. Because five
 * arguments share one type, position alone decides which view becomes firstInfo through fifthInfo,
 * with fourthInfo and fifthInfo coming after the divider and the ignored scroll view.
 */
package app.university.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView;

public final class InfoBinding {
    public final NestedScrollView scrollView;
    public final SimpleHtmlInfoView firstInfo;
    public final SimpleHtmlInfoView secondInfo;
    public final SimpleHtmlInfoView thirdInfo;
    public final View divider;
    public final SimpleHtmlInfoView fourthInfo;
    public final SimpleHtmlInfoView fifthInfo;

    public InfoBinding(
            NestedScrollView scrollView,
            SimpleHtmlInfoView firstInfo,
            SimpleHtmlInfoView secondInfo,
            SimpleHtmlInfoView thirdInfo,
            View divider,
            NestedScrollView ignoredScrollView,
            SimpleHtmlInfoView fourthInfo,
            SimpleHtmlInfoView fifthInfo
    ) {
        this.scrollView = scrollView;
        this.firstInfo = firstInfo;
        this.secondInfo = secondInfo;
        this.thirdInfo = thirdInfo;
        this.divider = divider;
        this.fourthInfo = fourthInfo;
        this.fifthInfo = fifthInfo;
    }
}
