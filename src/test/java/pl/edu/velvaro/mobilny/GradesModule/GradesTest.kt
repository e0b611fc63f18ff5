/*
 * Robolectric tests that sign in a fixed student through AppDriver, open the grades screen from
 * the drawer, and check the list, an expandable grade card and the course link. Every asynchronous
 * step is awaited with driver.waitFor, and the boolean it returns is asserted so that a timeout
 * fails the test. tearDown stops the driver after each test.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.view.View
import app.grades.card.CourseGradeView
import app.grades.card.GradeExpandableCard
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText

@RunWith(RobolectricTestRunner::class)
class GradesTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * Calls the activity's drawer handler directly with the menu item instead of tapping the
     * drawer, then waits until the fragment is in place and its data has rendered.
     */
    private fun openGrades(main: MainActivity) {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_grades))
        assertTrue(driver.waitFor {
            main.supportFragmentManager.findFragmentById(R.id.fragment_container) is GradesFragment &&
                "Computer Network Security" in visibleText(main)
        })
    }

    @Test
    fun gradesListTheStudentsCoursesPerTermWithTheirGrades() {
        val main = driver.signIn("184523")
        openGrades(main)
        val text = visibleText(main)

        // Both grades of the security lab's two reports; Distributed Systems has a report with no
        // grade yet; the exam of an earlier term is further down.
        assertTrue(text.containsAll(listOf("Computer Network Security", "5", "4,5", "Distributed Systems")))
        val list = (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as GradesFragment).getRecyclerView()
        // Scrolling to the last item makes the RecyclerView bind the rows at the end, where the
        // earlier term's course is.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(driver.waitFor { "Applied Cryptography" in visibleText(main) })
    }

    @Test
    fun expandingAGradeLoadsItsDistribution() {
        val main = driver.signIn("184523")
        openGrades(main)
        // Searches every view in the window and picks the card by its protocol name.
        val card = descendants<GradeExpandableCard>(main.window.decorView).first { it.protocolName.text == "Midterm test" }
        // The chart only becomes visible once its data has loaded, which is why it is awaited
        // rather than checked at once.
        card.gradeContainer.performClick()

        assertTrue(driver.waitFor { card.gradesChart.gradesChart.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, card.gradeContentContainer.visibility)
    }

    @Test
    fun aCoursesNameOpensItsPageWithCoordinatorsAndLecturers() {
        val main = driver.signIn("184523")
        openGrades(main)
        val card = descendants<GradeExpandableCard>(main.window.decorView).first { it.protocolName.text == "Midterm test" }
        // Walks up the parents from the card to the enclosing CourseGradeView, whose course name
        // row opens the course page.
        generateSequence<View>(card) { it.parent as? View }.first { it is CourseGradeView }
            .findViewById<View>(R.id.courseNameContainer).performClick()

        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is CourseFragment })
        // The course page loads its data separately, so its text is awaited after the fragment has
        // appeared.
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf("0700-BSK", "Katarzyna Lewandowska", "Faculty of Mathematics and Computer Science")) })
    }
}
