/*
 * Holds the dashboard's views: a nested scroll root, seven SummaryView sections named summaryA to
 * summaryG, one UserInfoView and a TimetableLayout. The constructor takes eleven views and keeps
 * ten; the eighth argument, a second NestedScrollView, is discarded, so callers must still pass it
 * positionally but cannot read it back. Because the summary fields share a type, swapping two of
 * those arguments compiles silently and binds the wrong section.
 */
package app.university.binding;

import androidx.core.widget.NestedScrollView;

import pl.edu.velvaro.mobilny.dashboard.views.SummaryView;
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView;
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout;

public final class DashboardBinding {
    public final NestedScrollView scrollView;
    public final SummaryView summaryA;
    public final SummaryView summaryB;
    public final SummaryView summaryC;
    public final UserInfoView userInfo;
    public final SummaryView summaryD;
    public final SummaryView summaryE;
    public final TimetableLayout timetable;
    public final SummaryView summaryF;
    public final SummaryView summaryG;

    public DashboardBinding(
            NestedScrollView scrollView,
            SummaryView summaryA,
            SummaryView summaryB,
            SummaryView summaryC,
            UserInfoView userInfo,
            SummaryView summaryD,
            SummaryView summaryE,
            NestedScrollView ignoredScrollView,
            TimetableLayout timetable,
            SummaryView summaryF,
            SummaryView summaryG
    ) {
        this.scrollView = scrollView;
        this.summaryA = summaryA;
        this.summaryB = summaryB;
        this.summaryC = summaryC;
        this.userInfo = userInfo;
        this.summaryD = summaryD;
        this.summaryE = summaryE;
        this.timetable = timetable;
        this.summaryF = summaryF;
        this.summaryG = summaryG;
    }
}
