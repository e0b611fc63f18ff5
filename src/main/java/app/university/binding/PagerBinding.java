/*
 * Holds a relative-layout root, a TabLayout and a ViewPager, each stored as passed; tabs comes
 * before pager here, the reverse of TabsBinding's argument order.
 */
package app.university.binding;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class PagerBinding {
    public final RelativeLayout root;
    public final TabLayout tabs;
    public final ViewPager pager;

    public PagerBinding(RelativeLayout root, TabLayout tabs, ViewPager pager) {
        this.root = root;
        this.tabs = tabs;
        this.pager = pager;
    }
}
