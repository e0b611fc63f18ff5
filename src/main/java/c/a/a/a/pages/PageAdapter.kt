/*
 * Feeds a ViewPager one new PageFragment per position, and hands each fragment the PageModel at
 * that index under the argument key "TAG_PAGE".
 */
package c.a.a.a.pages

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import c.a.a.a.pages.model.PageModel

import pl.edu.velvaro.mobilny.information.PageFragment

private typealias PageNumber = Int

// BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the current fragment is resumed
class PageAdapter(
    fragmentManager: FragmentManager,
    val pages: List<PageModel>,
    val pageCount: Int
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The count comes from pageCount, not pages.size, so pageCount must not exceed the list
     * length, or pages[position] in getItem throws.
     */
    override fun getCount() = pageCount

    override fun getItem(position: PageNumber): Fragment {
		return PageFragment().apply {
			arguments = bundleOf(
					"TAG_PAGE" to pages[position]
			)
		}
	}
}
