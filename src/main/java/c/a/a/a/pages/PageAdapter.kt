package c.a.a.a.pages

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import c.a.a.a.pages.model.PageModel

import p.m.b.y_2

import pl.edu.velvaro.mobilny.information.PageFragment

private typealias PageNumber = Int

// Behavior 1: only the current fragment is resumed
class PageAdapter(
    fragmentManager: FragmentManager,
    val pages: List<PageModel>,
    val pageCount: Int
) : y_2(fragmentManager, 1) {
    /**
     * Count comes from pageCount, not pages.size; a count larger than the list makes getItem throw
     * for the extra positions.
     */
    override fun getCount() = pageCount

    override fun getItem(position: PageNumber): Fragment {
		// Each page fragment receives its PageModel under "TAG_PAGE", which must stay serializable
		// into a Bundle.
		return PageFragment().apply {
			arguments = bundleOf(
					"TAG_PAGE" to pages[position]
			)
		}
	}
}
