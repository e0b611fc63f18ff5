/*
 * Checks the news list's contents, its faculty and university filters, and opening an article from
 * a row. The tests find views by their exact text through textView, a depth-first search of the
 * view tree. After each tap they poll visibleText, because the list changes only after the tap
 * returns.
 */
package pl.edu.velvaro.mobilny.articles

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.articles.ArticleSmallItemView
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.visibleText

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * Returns the first TextView whose whole text equals text, searching children in order, or
     * null when none matches; callers turn null into a failure with !!.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun newsListsAllArticlesAndNarrowsToMyFacultyOrTheUniversity() {
        val main = driver.signIn("184523")
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_news))
        val faculty = "Open day at the Faculty of Mathematics and Computer Science"
        val university = "Library open longer during the exam session"
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf(faculty, university, "Inauguration of the academic year")) })

        textView(main.window.decorView, "My faculties")!!.performClick()
        // The faculty filter keeps the faculty's article and drops the university-wide one; the
        // University filter below does the reverse.
        assertTrue(driver.waitFor { faculty in visibleText(main) && university !in visibleText(main) })

        textView(main.window.decorView, "University")!!.performClick()
        assertTrue(driver.waitFor { university in visibleText(main) && faculty !in visibleText(main) })
    }

    @Test
    fun anArticleOpensFromTheList() {
        val main = driver.signIn("184523")
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_news))
        assertTrue(driver.waitFor { textView(main.window.decorView, "Call for Erasmus+ exchanges") != null })
        var row: View = textView(main.window.decorView, "Call for Erasmus+ exchanges")!!
        // Walks up the parents of the title's TextView until it reaches the row that holds it,
        // because the row's articleLayout is what takes the tap.
        while (row !is ArticleSmallItemView) row = row.parent as View
        row.articleLayout.performClick()

        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is ArticleWrapperFragment })
        assertTrue(driver.waitFor { visibleText(main).any { "Applications until the end of the month." in it } })
    }
}
