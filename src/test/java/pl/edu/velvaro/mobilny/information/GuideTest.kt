/*
 * One Robolectric test walks the guide from the navigation drawer to a chapter and swipes through
 * its pages. It renders with native graphics on a fixed 360×640 dp xhdpi screen, so the saved
 * screenshots have a stable size. It clicks the chapter's row, checks the tab titles and the
 * resumed page's text and image, swipes once and checks again. Before each screenshot under
 * target/screens/guide, the main looper is idled for half a second.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.swipe
import pl.edu.velvaro.mobilny.testing.visibleText
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GuideTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theGuidesChapterOpensFromTheDrawerAndItsPagesSwipeOneByOneWithTheirImages() {
        val main = driver.signIn("184523")
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // The drawer item is clicked only once main.guides is set and the item has become visible.
        assertTrue(driver.waitFor { main.guides != null && menu.findItem(R.id.nav_about).isVisible })
        // Triggers the drawer item as a tap would.
        menu.performIdentifierAction(R.id.nav_about, 0)
        val chapters = driver.screen<GuideChaptersListFragment>(main)
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf("Admission and studies", "Campus life", "Getting around the campus")) })
        // Moves the looper clock 500 ms ahead, so delayed tasks and animations finish before the
        // screenshot is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/guide/chapters.png"))

        // The chapter's title is a plain text view; the loop below climbs its parents to the first
        // one with a click listener, which is the row that opens the chapter.
        var row: View = descendants<TextView>(chapters.requireView()).first { it.text == "Getting around the campus" }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val chapter = driver.screen<CollageContentFragment>(main)
        val tabs = chapter.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Tabs are filled in asynchronously once the chapter's pages are known.
        assertTrue(driver.waitFor { tabs.tabCount == 2 })
        assertEquals(listOf("Campus map", "Transport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = chapter.requireView().findViewById<ViewPager>(R.id.pager)

        // The pager keeps neighbouring pages alive, so the current page is the one child fragment
        // that is resumed; single throws unless exactly one is, which is why the first check waits
        // for a count of one.
        fun page() = chapter.childFragmentManager.fragments.single { it.isResumed } as PageFragment
        fun image(page: PageFragment) = page.requireView().findViewById<ImageView>(R.id.itemGuideImage)
        // Picasso hands loaded images on in batches after a delay, which runs as the clock moves.
        fun loaded(page: () -> PageFragment) = driver.waitFor(clockStepMs = 100) { image(page()).drawable != null }
        assertTrue(driver.waitFor { chapter.childFragmentManager.fragments.count { it.isResumed } == 1 })
        // Passing ::page makes each poll fetch the page current at that moment, so after a swipe
        // the new page's image is the one checked.
        assertTrue(loaded(::page))
        assertTrue("Main campus" in descendants<TextView>(page().requireView()).map { it.text.toString() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/guide/page1.png"))

        swipe(pager, toNext = true)
        // The wait needs both the second tab to be selected and the second page's text to be
        // shown.
        assertTrue(driver.waitFor { tabs.selectedTabPosition == 1 && "City buses" in descendants<TextView>(page().requireView()).map { it.text.toString() } })
        assertTrue(loaded(::page))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/guide/page2.png"))
    }
}
