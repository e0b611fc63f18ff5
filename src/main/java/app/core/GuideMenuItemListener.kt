/*
 * Handles a drawer menu item for guide chapters. A single chapter opens its content directly,
 * while any other count replaces the current fragment with a chapter list. The drawer is closed
 * afterwards in both cases.
 */
package app.core

import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import c.a.a.a.pages.model.ChapterModel
import app.ui.replaceFragment
import app.ui.showCollageContent
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.information.GuideChaptersListFragment

/**
 * show chapters content on menu item click in new fragment
 */
class GuideMenuItemListener(
    private val activity: MainActivity,
    private val chapters: List<ChapterModel>,
    private val drawerLayout: DrawerLayout
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only a size of exactly one shows content directly, so an empty list also takes the list
        // branch.
        if (chapters.size == 1) // show content directly
            showCollageContent(activity.supportFragmentManager, chapters.first().id, chapters.first().title)
        else {
            replaceFragment(activity.supportFragmentManager,
                GuideChaptersListFragment().apply {
                    arguments = Bundle().apply {
                        // The bundle carries the activity's guides rather than this listener's
                        // chapters, which only decide the branch.
                        putSerializable("CHAPTERS_LIST", this@GuideMenuItemListener.activity.guides)
                    }
                }
            )
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
}
