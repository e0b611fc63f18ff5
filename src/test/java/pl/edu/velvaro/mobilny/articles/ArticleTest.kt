/*
 * Tests the news article pager, an article's event and map, and paging through the list, taking
 * screenshots at a fixed screen size under GraphicsMode NATIVE. newsList signs in, opens the news
 * screen and waits for rows. open scrolls the list one row at a time until a row with the title is
 * attached, then taps it. shown returns the wrapper's one resumed child, which is the page the
 * pager shows. The tests then swipe the pager or tap an article's buttons and read the intents
 * that get started.
 */
package pl.edu.velvaro.mobilny.articles

import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.ui.articles.ArticleSmallItemView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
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
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.swipe
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    private fun newsList(): Pair<MainActivity, ArticlesListFragment> {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_news)
        val list = driver.screen<ArticlesListFragment>(main)
        // check fails the test with IllegalStateException if no rows arrive within waitFor's time.
        check(driver.waitFor { (list.getRecyclerView().adapter?.itemCount ?: 0) > 0 })
        return main to list
    }

    /** Taps the list's row of the article titled [title], scrolling the list to it. */
    private fun open(main: MainActivity, list: ArticlesListFragment, title: String): ArticleWrapperFragment {
        val recycler = list.getRecyclerView()
        var row: ArticleSmallItemView? = null
        // A RecyclerView attaches views only near its scroll position, so rows are searched again
        // after each one-step scroll. If no row matches, row stays null and the !! below throws.
        for (position in 0 until recycler.adapter!!.itemCount) {
            recycler.scrollToPosition(position)
            // The condition never holds, so this waits the full 200 ms and lets the rows at the
            // new position bind.
            driver.waitFor(200) { false }
            row = descendants<ArticleSmallItemView>(recycler).firstOrNull { v ->
                descendants<TextView>(v).any { it.text.toString() == title }
            }
            if (row != null) break
        }
        row!!.articleLayout.performClick()
        return driver.screen(main)
    }

    private fun pager(wrapper: ArticleWrapperFragment) = wrapper.requireView().findViewById<ViewPager>(R.id.viewPager)

    /** The article the pager shows: its one resumed page. */
    private fun shown(wrapper: ArticleWrapperFragment): ArticleFragment {
        // Waits until exactly one child is resumed, so single below finds one page and never zero
        // or several.
        check(driver.waitFor { wrapper.childFragmentManager.fragments.count { it.isResumed } == 1 })
        return wrapper.childFragmentManager.fragments.single { it.isResumed } as ArticleFragment
    }

    private fun text(fragment: ArticleFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun nextStartedIntent(): Intent {
        var intent: Intent? = null
        // Takes the next activity started from the application off Robolectric's queue, polling
        // because the start can arrive after the tap returns.
        check(driver.waitFor { intent = shadowOf(driver.application).nextStartedActivity; intent != null })
        return intent!!
    }

    @Test
    fun swipingMovesToTheNextAndThePreviousArticle() {
        val (main, list) = newsList()
        val wrapper = open(main, list, "Library open longer during the exam session")
        assertEquals("Library open longer during the exam session", text(shown(wrapper), R.id.textViewTitle))
        // Idling the main looper for 500 ms lets delayed main-thread work run before the
        // screenshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/news/article.png"))

        swipe(pager(wrapper), toNext = true)
        assertEquals("Call for Erasmus+ exchanges", text(shown(wrapper), R.id.textViewTitle))
        // Two swipes back from the article after the first one reach the article before the first
        // one.
        swipe(pager(wrapper), toNext = false)
        swipe(pager(wrapper), toNext = false)
        assertEquals("Open day at the Faculty of Mathematics and Computer Science", text(shown(wrapper), R.id.textViewTitle))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/news/article-event.png"))
    }

    @Test
    fun anArticlesEventGoesToThePhonesCalendarAndItsPlaceShowsOnTheMapAndInTheMapsApp() {
        val (main, list) = newsList()
        val article = shown(open(main, list, "Open day at the Faculty of Mathematics and Computer Science"))
        // The expected begin and end are 10:00 and 15:00 on the day five days from now, in the
        // system time zone, as epoch milliseconds.
        val day = LocalDate.now().plusDays(5)
        article.requireView().findViewById<View>(R.id.imageButtonCalendar).performClick()
        val insert = nextStartedIntent()
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Open day at the Faculty of Mathematics and Computer Science", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("ul. Chopina 12/18", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        assertEquals(day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(day.atTime(15, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))

        // getMapAsync hands over the map later, so the callback stores it and waitFor polls for
        // it.
        var map: GoogleMap? = null
        (article.childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { map = it }
        assertTrue(driver.waitFor { map != null })
        val place = LatLng(53.0186, 18.5664)
        assertEquals(listOf(place), map!!.markers.map { it.position })
        assertEquals(place, map!!.cameraPosition.target)
        article.requireView().findViewById<View>(R.id.imageButtonLocation).performClick()
        // The geo URI gives the point, repeats it in the query with the address as its label, and
        // percent-encodes the spaces and the slash.
        assertEquals("geo:53.0186,18.5664?q=53.0186,18.5664(ul.%20Chopina%2012%2F18)", nextStartedIntent().data.toString())
    }

    @Test
    fun anArticleWithoutAnEventShowsNoEventNorMap() {
        val (main, list) = newsList()
        val article = shown(open(main, list, "Library open longer during the exam session"))
        assertEquals(View.GONE, article.requireView().findViewById<View>(R.id.layoutEventContainer).visibility)
    }

    @Test
    fun theListLoadsThePagesAfterTheFirstUpToTheLastAndSwipingStopsAtTheLastArticle() {
        val (main, list) = newsList()
        // 101 articles: the stand-in's first page holds 100.
        assertEquals(101, list.getRecyclerView().adapter!!.itemCount)
        // Index 100 is the last row, the 101st article.
        list.getRecyclerView().scrollToPosition(100)
        driver.waitFor(300) { false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/news/list-end.png"))
        val wrapper = open(main, list, "Archived notice no. 97")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        screenshot(main, File("target/screens/news/last-article.png"))
        swipe(pager(wrapper), toNext = true)
        // Swiping on from the last article leaves the pager at index 100 on the same article.
        assertEquals(100, pager(wrapper).currentItem)
        assertEquals("Archived notice no. 97", text(shown(wrapper), R.id.textViewTitle))
    }
}
