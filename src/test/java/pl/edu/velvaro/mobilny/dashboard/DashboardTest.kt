/*
 * Robolectric tests sign a student or a lecturer in through AppDriver, wait for the dashboard's
 * view model to publish its data, and then check which tiles show, what they hold and where
 * tapping them leads. Some tests edit the driver's server JSON before signing in, so the first
 * load already sees the change. Helpers read the dashboard two ways: through its binding's views,
 * and through viewModel.liveData, whose non-null value marks loading as done. Each navigation
 * check waits until the top screen is the expected fragment and then reads its arguments.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.SearchView
import app.timetable.views.TimetableActivityView
import app.ui.articles.ArticleSmallItemView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.articles.ArticleWrapperFragment
import pl.edu.velvaro.mobilny.dashboard.views.SummaryView
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.testing.screen
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import java.time.DayOfWeek
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own driver, server
     * data and app state.
     */
    private val driver = AppDriver()

    /**
     * Runs after every test, failing ones included, so no server or app state carries over to the
     * next test.
     */
    @After
    fun tearDown() = driver.stop()

    private fun signIn(userId: String) = driver.signIn(userId)

    /** The dashboard once its data has loaded and shown. */
    private fun home(main: MainActivity): DashboardFragment {
        // waitFor's Boolean is asserted, so a load that never publishes fails here rather than at
        // the cast or a later !!.
        assertTrue(driver.waitFor { (screen(main) as? DashboardFragment)?.viewModel?.liveData?.value != null })
        return screen(main) as DashboardFragment
    }

    /**
     * The tile's content container holds one inflated child, and that child carries the
     * RecyclerView of new-grade rows; getChildAt(0) relies on the child already being there.
     */
    private fun newGrades(home: DashboardFragment) =
        home.binding.latestGrades.contentContainer.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerViewNewGrades)

    /**
     * Reads course names from the view model rather than from the rows, so it sees the list before
     * the RecyclerView lays anything out. The !! fails if nothing has loaded or latestGrades is
     * null.
     */
    private fun shownGradeCourses(home: DashboardFragment) =
        home.viewModel.liveData.value!!.latestGrades!!.map { it.courseName?.en }

    @Test
    fun studentsHomeShowsTheirClassesGradesSurveysAndNews() {
        val main = signIn("184523")
        val home = home(main)
        // The adapter count and visible-text checks below need rows laid out; the wait is not
        // asserted, so if rows never appear the asserts after it report the failure.
        driver.waitFor { newGrades(home).childCount > 0 }
        val text = visibleText(main)

        assertTrue(text.any { "Anna Kowalczyk" in it })
        // Grades of the last week, one per course: the two of Computer Network Security show as one.
        assertEquals(3, newGrades(home).adapter!!.itemCount)
        assertTrue("Computer Network Security" in text)
        // The survey already filled out is left out; the course and the faculty-wide one remain.
        assertEquals(2, home.binding.latestStudentSurveys.contentContainer.childCount)
        assertTrue("Study conditions at the faculty" in text)
        // News of the last 15 days only.
        assertTrue("Open day at the Faculty of Mathematics and Computer Science" in text)
        assertFalse("Inauguration of the academic year" in text)
        // Today's classes, by weekday (the stand-in repeats them every week).
        val today = when (LocalDate.now().dayOfWeek) {
            DayOfWeek.MONDAY -> listOf("Distributed Systems", "Machine Learning")
            DayOfWeek.TUESDAY -> listOf("Computer Network Security")
            DayOfWeek.WEDNESDAY -> listOf("Distributed Systems")
            DayOfWeek.THURSDAY -> listOf("Machine Learning")
            DayOfWeek.FRIDAY -> listOf("Master's Seminar")
            else -> emptyList()
        }
        // Compared as ordered lists, so the view model must keep the classes in this order.
        assertEquals(today, home.viewModel.liveData.value!!.timetable.map { it.course?.name?.en })
        assertEquals(if (today.isEmpty()) View.GONE else View.VISIBLE, home.binding.timetableLayout.visibility)
        // A student's dashboard hides the lecturer protocols tile entirely.
        assertEquals(View.GONE, home.binding.lecturerProtocols.visibility)
    }

    @Test
    fun everyTileShowsItsTitleAndMoreButtonAndAnEmptyOneItsEmptyText() {
        // No classes in the stand-in: today's timetable tile is empty.
        (driver.server.data.path("weekly_classes") as ArrayNode).removeAll()
        // The class list is emptied before sign-in, so the very first dashboard load already has
        // no classes.
        val home = home(signIn("184523"))

        // isShown also requires every ancestor to be visible, so role-hidden tiles such as the
        // lecturer ones are not counted; four remain for a student.
        val tiles = descendants<SummaryView>(home.binding.root).filter { it.isShown }
        assertEquals(4, tiles.size)
        for (tile in tiles) {
            assertTrue(tile.titleView.text.isNotBlank())
            assertTrue(tile.moreButton.isShown && tile.moreButton.text.isNotBlank())
        }
        val timetable = home.binding.todayTimetable
        // An empty tile shows its empty-state text view instead of its content.
        assertTrue(timetable.emptyView.isShown)
        assertEquals("No classes today.", timetable.emptyView.text.toString())
    }

    @Test
    fun lecturersHomeShowsProtocolsOfActiveTermsAndAReportToSign() {
        val main = signIn("27391")
        val home = home(main)
        val text = visibleText(main)

        val protocols = home.binding.lecturerProtocols
        assertEquals(View.VISIBLE, protocols.visibility)
        // Only protocols of active terms are listed: three for this lecturer.
        assertEquals(3, protocols.contentContainer.childCount)
        assertTrue("0700-SR-W, 2025Z, Lecture" in text)
        assertEquals(View.VISIBLE, home.binding.diplomaProtocolsToSign.visibility)
        assertTrue("Master's examination report" in text)
        assertTrue("Network traffic anomaly detection with federated learning" in text)
        // The new-grades tile belongs to students and is GONE for a lecturer.
        assertEquals(View.GONE, home.binding.latestGrades.visibility)
    }

    @Test
    fun aClassOfTodayOpensItsDetailsWithCalendarMapAndGroup() {
        // The stand-in repeats classes by weekday: the Tuesday security lab is moved to today.
        val lab = driver.server.data.path("weekly_classes").first { it.path("unit_id").asText() == "418311" }
        (lab as ObjectNode).put("weekday", LocalDate.now().dayOfWeek.value)
        // Sign-in comes after the weekday edit, so today's timetable already holds the moved lab.
        val main = signIn("184523")
        val home = home(main)
        // Timetable entry views are added after the data arrives, so the test waits for at least
        // one before searching them by course name.
        assertTrue(driver.waitFor { descendants<TimetableActivityView>(home.binding.timetableLayout).isNotEmpty() })
        descendants<TimetableActivityView>(home.binding.timetableLayout)
            .first { "Computer Network Security" in it.binding.textViewCourseName.text }.performClick()
        // The details dialog is found by its fragment tag; the show transaction commits later,
        // hence the wait.
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag("timetableEntry") != null })
        val details = (main.supportFragmentManager.findFragmentByTag("timetableEntry") as TimetableEntryDialogFragment).dialog!!

        details.findViewById<View>(R.id.imageButtonAddMeeting).performClick()
        // nextStartedActivity removes and returns the intent Robolectric recorded for the calendar
        // button.
        val insert = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Computer Network Security - Laboratory", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Computer Centre - 3.12", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        val start = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
        // Only the event's length is checked, since its start depends on today's date: 90 × 60,000
        // = 5,400,000 ms between begin and end.
        assertEquals(90 * 60_000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - start)

        // The Computer Centre's point, latitude first.
        details.findViewById<View>(R.id.imageButtonLocation).performClick()
        // The coordinates appear twice, once as the map centre and again in q before the label,
        // whose space is URL-encoded as %20.
        assertEquals("geo:53.0172,18.5702?q=53.0172,18.5702(Computer%20Centre)", shadowOf(main).nextStartedActivity.dataString)

        details.findViewById<View>(R.id.timetablePanel).performClick()
        assertTrue(driver.waitFor { screen(main) is GroupFragment })
        val arguments = screen(main)!!.requireArguments()
        // Both arguments are compared as one pair, so a mismatch in either shows in a single
        // failure.
        assertEquals("418311" to "3", arguments.getString("COURSE_UNIT_ID") to arguments.getString("GROUP_NUMBER"))
        assertTrue(driver.waitFor { visibleText(main).any { "Katarzyna Lewandowska" in it } })
    }

    @Test
    fun markingANewGradeSeenDropsItsCourseForGood() {
        val main = signIn("184523")
        val home = home(main)
        // The newest new grade comes first, so index 0 below is this course's row.
        assertEquals("Computer Network Security", shownGradeCourses(home).first())

        // What the revealed check button of a swiped row calls.
        home.onActionClicked(0)
        // The view model's list is already updated when onActionClicked returns, while the adapter
        // catches up later, hence the wait only on the adapter.
        assertEquals(listOf("Distributed Systems", "Machine Learning"), shownGradeCourses(home))
        assertTrue(driver.waitFor { newGrades(home).adapter!!.itemCount == 2 })

        // A fresh load from the server still leaves the seen grades out.
        home.loadData(true)
        // The current value is kept so the wait below detects a new emission by identity (!==); a
        // reload that yields equal data still counts.
        val before = home.viewModel.liveData.value
        assertTrue(driver.waitFor { home.viewModel.liveData.value !== before })
        // After the reload from the server, the grades marked seen are still left out.
        assertEquals(listOf("Distributed Systems", "Machine Learning"), shownGradeCourses(home))
    }

    @Test
    fun tappingANewGradeOpensTheGradesScreenOnIt() {
        val main = signIn("184523")
        val home = home(main)
        assertTrue(driver.waitFor { newGrades(home).childCount > 0 })
        newGrades(home).getChildAt(0).performClick()

        assertTrue(driver.waitFor { screen(main) is GradesFragment })
        // The first row is the newest grade, and its exam id travels as the EXAM_ID argument.
        assertEquals("7311", screen(main)!!.requireArguments().getString("EXAM_ID"))
    }

    @Test
    fun tappingAProtocolWithOneSessionOpensItsSheet() {
        val main = signIn("27391")
        val home = home(main)
        // The second protocol (laboratory credit) has a single session, so no picker is asked.
        home.binding.lecturerProtocols.contentContainer.getChildAt(1).performClick()

        assertTrue(driver.waitFor { screen(main) is EditGradesFragment })
        val arguments = screen(main)!!.requireArguments()
        // EXAMREP_ID and SESSION_NO name the protocol and its only session.
        assertEquals("7302" to "1", arguments.getString("EXAMREP_ID") to arguments.getString("SESSION_NO"))
    }

    @Test
    fun studentsTilesOpenTheSurveyTheArticleAndTheOwnProfile() {
        val main = signIn("184523")
        val home = home(main)
        home.binding.latestStudentSurveys.contentContainer.getChildAt(0).performClick()
        assertTrue(driver.waitFor { "I would recommend these classes to others." in visibleText(main) })
        assertEquals("5120", screen(main)!!.requireArguments().getString("SURVEY_ID"))

        // Returns to the dashboard at once, before the next tile is tapped.
        main.supportFragmentManager.popBackStackImmediate()
        (home.binding.universityNews.contentContainer.getChildAt(0) as ArticleSmallItemView).articleLayout.performClick()
        assertTrue(driver.waitFor { screen(main) is ArticleWrapperFragment })
        assertTrue(driver.waitFor { visibleText(main).any { "Candidates are welcome" in it } })

        main.supportFragmentManager.popBackStackImmediate()
        // The user header opens the signed-in user's own profile.
        home.binding.layoutUser.performClick()
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        assertTrue(driver.waitFor { "anna.kowalczyk@student.unadwislanski.edu.pl" in visibleText(main) })
    }

    @Test
    fun tappingAReportToSignOpensIt() {
        val main = signIn("27391")
        home(main).binding.diplomaProtocolsToSign.contentContainer.getChildAt(0).performClick()

        assertTrue(driver.waitFor { screen(main) is SignDiplomaExamReportFragment })
        assertTrue(driver.waitFor { "Sign the diploma exam report" in visibleText(main) })
    }

    @Test
    fun moreOnSurveysOpensTheFullList() {
        val main = signIn("184523")
        home(main).binding.latestStudentSurveys.moreButton.performClick()

        assertTrue(driver.waitFor { screen(main) is SurveysListFragment })
    }

    @Test
    fun searchOpensTheSearchScreenWithTheTypedText() {
        val main = signIn("184523")
        home(main)
        // The search action lives in the activity toolbar's menu. expandActionView brings up its
        // SearchView, and setQuery with submit true fires the submit path that opens the search
        // screen.
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("Wiśniewski", true)

        assertTrue(driver.waitFor { screen(main) is SearchFragment })
        assertEquals("Wiśniewski", screen(main)!!.requireArguments().getString("FILTER_TEXT"))
    }

    @Test
    fun refreshWithTheServerDownShowsTheErrorAndKeepsTheData() {
        val main = signIn("184523")
        val home = home(main)
        // Stopping the server before the refresh makes the reload fail.
        driver.server.stop()
        home.loadData(true)

        assertTrue(driver.waitFor { "Could not get a response from the server." in visibleText(main) })
        // The previously loaded data stays on screen next to the error.
        assertTrue(visibleText(main).any { "Anna Kowalczyk" in it })
    }
}
