/*
 * Holds a relative-layout root, a ViewPager and a TabLayout. The second constructor argument,
 * another RelativeLayout, is discarded; pager precedes tabs, unlike PagerBinding's constructor.
 */
package app.university.binding;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabsBinding {
    public final RelativeLayout root;
    public final ViewPager pager;
    public final TabLayout tabs;

    public TabsBinding(
            RelativeLayout root,
            RelativeLayout ignoredLayout,
            ViewPager pager,
            TabLayout tabs
    ) {
        this.root = root;
        this.pager = pager;
        this.tabs = tabs;
    }
}
