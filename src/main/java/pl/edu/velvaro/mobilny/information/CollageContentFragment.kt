/*
 * Shows one guide chapter as a row of tabs over a pager, with one tab for each page that has
 * entries. createMainView sets the toolbar title from the arguments, flattens the host activity's
 * app bar and inflates the tab and pager layout. renderModel later builds the tabs from the
 * ChapterModel loaded by ChapterViewModel. It hands the same filtered page list to PageAdapter, so
 * tab positions and pager positions line up.
 */
package pl.edu.velvaro.mobilny.information

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.localized
import com.google.android.material.tabs.TabLayout
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.databinding.FragmentCollageContentContainerBinding
import c.a.a.a.pages.PageAdapter
import c.a.a.a.pages.PagerTabSyncListener
import c.a.a.a.pages.model.ChapterModel

class CollageContentFragment : UsosFragment<ChapterModel, ChapterViewModel>(ChapterViewModel::class) {

    override val isSwipeEnabled: Boolean get() {
        return false
    }

    private lateinit var binding: FragmentCollageContentContainerBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title comes from the arguments, so a missing value gives an empty toolbar title
        // instead of failing.
        val title: String = arguments?.getString("CollageFragmentTITLE") ?: ""
        setToolbarTitle(title)
        (activity as MainActivity?)?.let { main ->
            // keep the app bar flat (no elevation)
            val stateListAnimator = StateListAnimator()
            // An empty state set matches every view state, so this single entry keeps the
            // elevation at 0 whatever state the bar is in.
            stateListAnimator.addState(
                IntArray(0),
                ObjectAnimator.ofFloat(main.appBar, "elevation", 0f)
            )
            main.appBar!!.stateListAnimator = stateListAnimator
        }

        binding = FragmentCollageContentContainerBinding.inflate(inflater, container, true)
        binding.tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
        return binding.root
    }

    override fun renderModel(model: ChapterModel) {
        // binding exists only after createMainView, and this check skips rendering when there is
        // no view.
        if (view != null) {
            // An empty chapter returns before removeAllTabs, so tabs from an earlier render stay
            // in place.
            if (model.pages.isEmpty()) return
            binding.tabLayout.removeAllTabs()

            // tylko te strony ktore maja element
            val pages = model.pages.filter {
                it.entries?.isNotEmpty() == true
            }

            pages.forEach {
                val tab = binding.tabLayout.newTab()
                tab.text = it.title.localized()
                binding.tabLayout.addTab(tab)
            }
            val pager = binding.pager
            // tabCount equals pages.size here, because the tabs were cleared and then exactly one
            // tab was added for each filtered page.
            pager.adapter =
                PageAdapter(
                    childFragmentManager, pages, binding.tabLayout.tabCount
                )
            pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
            binding.tabLayout.addOnTabSelectedListener(PagerTabSyncListener(pager))
        }
    }

    override val navItemId: Int get() {
        return 0
    }

    override val toolbarTitleRes: Int get() {
        return 0
    }
}
