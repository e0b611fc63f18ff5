/*
 * Runs the app's people search, user profiles and in-app mail under Robolectric against the
 * driver's server data. Search helpers type a query into the dashboard toolbar's search field and
 * wait until SearchFragment has results. Profile helpers open a UserDisplayFragment from a result,
 * then read its list header and the timetable adapter wrapped beneath it. Mail helpers open the
 * send screen from the drawer, pick a recipient group on a separate picker screen and send from
 * the toolbar. Tests sign in as the student 184523 or the lecturer 27391. They check navigation
 * arguments, started intents and what the server data records as sent.
 */
package pl.edu.velvaro.mobilny.people

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import app.search.results.CategoryView
import app.search.results.CourseItemView
import app.search.results.EmployeeCardView
import app.search.results.LecturerCardView
import app.search.results.UnitItemView
import app.timetable.item.TimetableListItemActivity
import app.timetable.item.TimetableListItemSeparator
import app.timetable.ui.TimetableAdapter
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.loaded
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.testing.screen
import pl.edu.velvaro.mobilny.umail.UsosMailGroupSelectFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

/**
 * Fixes a 360x640 dp xhdpi screen so the number of rows laid out, which the row helpers count, is
 * the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PeopleTest {
    /**
     * Each test gets a fresh driver and fresh server data, because JUnit makes a new instance per
     * test.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * This stays a missing node until the server accepts a send, so tests check isMissingNode to
     * see that nothing was sent.
     */
    private fun sent() = driver.server.data.path("sent_messages")

    /** Types [query] into the dashboard's search field and submits it, as a user does. */
    private fun submitSearch(main: MainActivity, query: String) {
        // Waits until the dashboard's data has loaded before using its toolbar.
        assertTrue(driver.waitFor { (screen(main) as? DashboardFragment)?.viewModel?.liveData?.value != null })
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        // The action view must be expanded before its SearchView can take the query; setQuery with
        // submit true fires the submit listener, as pressing search would.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, true)
    }

    /** The search screen's result rows once the first results show. */
    private fun search(main: MainActivity, query: String): SearchFragment {
        submitSearch(main, query)
        // The query is searched for twice as the screen starts; the later answer would replace pages loaded after the first.
        assertTrue(driver.waitFor { (screen(main) as? SearchFragment)?.let { it.viewModel.liveData.value != null && loaded(it) } == true && rows(main).isNotEmpty() })
        // Reads the screen again on return rather than reusing an earlier reference.
        return screen(main) as SearchFragment
    }

    /**
     * The current screen is cast to SearchFragment, so this throws if another screen is showing.
     */
    private fun list(main: MainActivity) = (screen(main) as SearchFragment).getRecyclerView()

    /**
     * Holds only the RecyclerView's laid-out children, not every adapter item, so rows scrolled
     * off screen are missing.
     */
    private fun rows(main: MainActivity): List<View> = list(main).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** The profile once it has loaded, opened by [open]. */
    private fun profile(main: MainActivity, open: () -> Unit): UserDisplayFragment {
        open()
        // Polls until the profile's data arrives, then runs the clock 500 ms more so the header
        // views are bound.
        assertTrue(driver.waitFor { (screen(main) as? UserDisplayFragment)?.viewModel?.liveData?.value != null })
        driver.waitFor(500) { false }
        return screen(main) as UserDisplayFragment
    }

    /** The lecturer Tomasz Wiśniewski's profile, opened from a staff result of the search. */
    private fun lecturersProfile(main: MainActivity) = profile(main) {
        search(main, "Wiśniewski")
        // The search must return exactly one staff result, which is tapped to open the profile.
        rows(main).filterIsInstance<EmployeeCardView>().single().layoutEmployeeMain.performClick()
    }

    /**
     * The header is the ListView's first child, holding the person's details and the range tabs;
     * it is first only while the list is scrolled to the top.
     */
    private fun header(profile: UserDisplayFragment) = profile.requireView().findViewById<ListView>(R.id.listView).getChildAt(0)

    private fun timetable(profile: UserDisplayFragment): List<String> {
        // The ListView wraps the timetable adapter to add the header, so the wrapper is unwrapped
        // to reach TimetableAdapter.
        val adapter = (profile.requireView().findViewById<ListView>(R.id.listView).adapter as HeaderViewListAdapter).wrappedAdapter as TimetableAdapter
        // Day separators become "-" and are dropped, which leaves course names in list order; any
        // other item type stays as "?" and fails the comparison.
        return (0 until adapter.count).map {
            when (val item = adapter.getItem(it)) {
                is TimetableListItemActivity -> item.courseName
                is TimetableListItemSeparator -> "-"
                else -> "?"
            }
        }.filter { it != "-" }
    }

    @Test
    fun searchShowsEachKindOfResultAndOpensCoursesAndUnits() {
        val main = driver.signIn("184523")
        // "Distributed" matches one course and one unit, so only the Courses and Units category
        // headers show.
        search(main, "Distributed")
        val categories = rows(main).filterIsInstance<CategoryView>().map { it.textViewCategory.text.toString() }
        assertEquals(listOf("Courses", "Units"), categories)
        assertTrue(visibleText(main).containsAll(listOf("Distributed Systems", "0700-SR-W", "Department of Distributed Systems")))

        rows(main).filterIsInstance<CourseItemView>().single().performClick()
        assertTrue(driver.waitFor { screen(main) is CourseFragment })
        val course = screen(main)!!.requireArguments()
        // The course screen gets both the course id and the term it is taught in.
        assertEquals("0700-SR-W" to "2025Z", course.getString("COURSE_ID") to course.getString("TERM_ID"))

        // Going back redraws the search list, so its rows are polled again before the unit row is
        // tapped.
        main.supportFragmentManager.popBackStackImmediate()
        assertTrue(driver.waitFor { screen(main) is SearchFragment && rows(main).isNotEmpty() })
        rows(main).filterIsInstance<UnitItemView>().single().performClick()
        assertTrue(driver.waitFor { screen(main) is UnitFragment })
        // The unit screen is opened with the unit's id.
        assertEquals("0702000", screen(main)!!.requireArguments().getString("UNIT_ID"))
    }

    @Test
    fun scrollingToTheEndOfAFullPageLoadsTheNextPage() {
        val main = driver.signIn("184523")
        search(main, "Nowak")
        // All kinds: two of the 22 students, then the staff member of that name.
        assertEquals(2, rows(main).count { it is LecturerCardView })
        assertTrue("Ewa Nowakowska" in visibleText(main))

        // Tapping more on the Students category opens a students-only list.
        rows(main).filterIsInstance<CategoryView>().first { it.textViewCategory.text == "Students" }.textViewMoreText.performClick()
        assertTrue(driver.waitFor { list(main).adapter!!.itemCount == 21 })
        // Scrolling to the last loaded item is what starts the next page's request.
        list(main).smoothScrollToPosition(20)
        // The clock advances 100 ms at a time while the smooth scroll runs, until the item count
        // goes from 21 to 22.
        assertTrue(driver.waitFor(clockStepMs = 100) { list(main).adapter!!.itemCount == 22 })
        // The second page holds the last two students and no more pages follow.
        assertEquals(22, (screen(main) as SearchFragment).viewModel.liveData.value!!.students.size)
        assertFalse((screen(main) as SearchFragment).viewModel.liveData.value!!.hasNextPageStudents)
    }

    @Test
    fun aQueryWithNoMatchShowsNoResultsAndABlankOneSearchesNothing() {
        val main = driver.signIn("184523")
        search(main, "Xylophone")
        // An unmatched query still opens the search screen, which shows the no-results message.
        assertTrue(driver.waitFor { main.getString(R.string.message_no_results) in visibleText(main) })

        main.supportFragmentManager.popBackStackImmediate()
        // A query of only spaces opens no search screen, so the dashboard stays after the clock
        // has run.
        submitSearch(main, "   ")
        driver.waitFor(500) { false }
        assertTrue(screen(main) is DashboardFragment)
    }

    @Test
    fun aLecturersProfileShowsTitlesPositionsOfficeHoursContactsAndCourses() {
        val main = driver.signIn("184523")
        val profile = lecturersProfile(main)
        val text = visibleText(main)

        // The profile is opened with the lecturer's user id as its argument.
        assertEquals("27391", profile.requireArguments().getString("USER_ID"))
        assertTrue(text.containsAll(listOf(
            "Tomasz Wiśniewski", "dr inż.",
            "Faculty of Mathematics and Computer Science", "assistant professor",
            "Department of Distributed Systems", "head of department",
            "Tuesday 12:15–13:45, Thursday 10:00–11:00, room 214",
            "+48 56 611 34 27", main.getString(R.string.fragment_user_click_to_see_email),
            "https://www.mat.unadwislanski.edu.pl/~twisniewski/",
            "Distributed Systems", "0700-SR-W"
        )))
        // The building address and room 214 are expected together in one text.
        assertTrue(text.any { "ul. Chopina 12/18, 87-100 Toruń" in it && "214" in it })
        // Staff have no programmes, and a teacher is nobody's examinee here.
        assertEquals(View.GONE, header(profile).findViewById<View>(R.id.layoutStudies).visibility)
        assertEquals(View.GONE, header(profile).findViewById<View>(R.id.protocolList).visibility)
    }

    @Test
    fun theProfileShowsThePersonsClassesByRange() {
        val main = driver.signIn("184523")
        val profile = lecturersProfile(main)
        // Taps a range tab in the header, then runs the clock 200 ms for the timetable to reload.
        val tab = { id: Int -> header(profile).findViewById<View>(id).performClick(); driver.waitFor(200) { false } }
        // Keys are ISO day numbers from dayOfWeek.value: 1 Monday, 3 Wednesday, 5 Friday, each
        // mapped to the class held that day.
        val weekly = mapOf(1 to "Distributed Systems", 3 to "Distributed Systems", 5 to "Master's Seminar")
        val today = LocalDate.now()

        // listOfNotNull gives an empty list on a day with no class, such as a weekend.
        assertEquals(listOfNotNull(weekly[today.dayOfWeek.value]), timetable(profile))
        tab(R.id.textViewTomorrow)
        assertEquals(listOfNotNull(weekly[today.plusDays(1).dayOfWeek.value]), timetable(profile))
        tab(R.id.textViewWeek)
        // The current week and the next week both list the same three classes.
        assertEquals(listOf("Distributed Systems", "Distributed Systems", "Master's Seminar"), timetable(profile))
        tab(R.id.textViewNextWeek)
        assertEquals(listOf("Distributed Systems", "Distributed Systems", "Master's Seminar"), timetable(profile))

        // Another week: the picked day's week is fetched from its Monday.
        tab(R.id.textViewAnotherWeek)
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog })
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Picks a day five weeks ahead, outside the fixed tabs.
        val picked = today.plusWeeks(5)
        // DatePicker months count from zero, hence monthValue - 1.
        picker.updateDate(picked.year, picked.monthValue - 1, picked.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // previousOrSame means a picked Wednesday gives the Monday two days earlier, and a picked
        // Monday gives that same day.
        val monday = picked.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
        val format = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        // The shown range runs from that Monday to the Sunday six days later, each formatted
        // dd.MM.yyyy.
        val range = main.getString(R.string.fragment_timetable_week_from, monday.format(format), monday.plusDays(6).format(format))
        assertTrue(driver.waitFor { range in visibleText(main) })
        assertEquals(listOf("Distributed Systems", "Distributed Systems", "Master's Seminar"), timetable(profile))
    }

    @Test
    fun contactsOpenTheDialerTheCaptchaPageTheHomepageTheMapTheCourseAndTheUnit() {
        val main = driver.signIn("184523")
        val profile = lecturersProfile(main)
        val header = header(profile)
        // Each call removes the oldest started intent, so reads must follow the same order as the
        // taps.
        val started = { shadowOf(main).nextStartedActivity }

        header.findViewById<ViewGroup>(R.id.layoutPhoneNumbersContainer).getChildAt(0).performClick()
        // Only the first start is polled; the later taps are read straight after the click.
        assertTrue(driver.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        // The phone row opens the dialer with the number as a tel: URI.
        started().let { assertEquals(Intent.ACTION_DIAL to "tel:+48 56 611 34 27", it.action to it.data.toString()) }
        header.findViewById<View>(R.id.emailContainer).performClick()
        // The email row opens a web page with the user id in its query, not a mailto: URI.
        started().let { assertEquals(Intent.ACTION_VIEW to "https://web.unadwislanski.edu.pl/kontakt/email?user_id=27391", it.action to it.dataString) }
        header.findViewById<View>(R.id.homepageContainer).performClick()
        assertEquals("https://www.mat.unadwislanski.edu.pl/~twisniewski/", started().dataString)
        header.findViewById<View>(R.id.roomContainer).performClick()
        // The room row opens a geo: URI with the coordinates and the URL-encoded address as the
        // label.
        assertEquals("geo:53.0186,18.5664?q=53.0186,18.5664(ul.%20Chopina%2012%2F18%2C%2087-100%20Toru%C5%84)", started().dataString)

        // The conducted-course row opens the course in the same term as the search result.
        header.findViewById<View>(R.id.layoutCourseConductedContainer).performClick()
        assertTrue(driver.waitFor { screen(main) is CourseFragment })
        val course = screen(main)!!.requireArguments()
        assertEquals("0700-SR-W" to "2025Z", course.getString("COURSE_ID") to course.getString("TERM_ID"))
        main.supportFragmentManager.popBackStackImmediate()
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        // The header view is still the one read before the course was opened, and tapping its
        // location row opens the unit screen.
        header.findViewById<View>(R.id.layoutLocation).performClick()
        assertTrue(driver.waitFor { screen(main) is UnitFragment })
        assertEquals("0700000", screen(main)!!.requireArguments().getString("UNIT_ID"))
    }

    @Test
    fun aLecturerSeesAStudentsProtocolsAndTestsAndOpensThem() {
        // Signs in as the lecturer this time, so the student's profile also shows protocols and
        // tests.
        val main = driver.signIn("27391")
        val profile = profile(main) {
            search(main, "Kowalczyk")
            rows(main).filterIsInstance<LecturerCardView>().single().performClick()
        }
        // Protocol entries are plain TextViews inside the protocol list's layoutContainer, read in
        // their shown order.
        val protocols = header(profile).findViewById<ViewGroup>(R.id.protocolList).findViewById<ViewGroup>(R.id.layoutContainer)
        // The student's protocols that this lecturer grades.
        assertEquals(
            listOf("Distributed Systems, Exam", "Distributed Systems, Laboratory credit", "Master's Seminar, Seminar credit", "Applied Cryptography, Exam"),
            (0 until protocols.childCount).map { (protocols.getChildAt(it) as TextView).text.toString() })
        assertTrue("Computer Science, full-time second-cycle" in visibleText(main))

        // The second entry, the laboratory credit, opens the grade editor with the student's and
        // the protocol's ids.
        protocols.getChildAt(1).performClick()
        assertTrue(driver.waitFor { screen(main) is EditStudentGradeFragment })
        val protocol = screen(main)!!.requireArguments()
        assertEquals("184523" to "7302", protocol.getString("STUDENT_ID") to protocol.getString("PROTOCOL_ID"))

        main.supportFragmentManager.popBackStackImmediate()
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        // The examinee tests section is built the same way, with one TextView per test.
        val tests = header(profile).findViewById<ViewGroup>(R.id.examineeTestsList).findViewById<ViewGroup>(R.id.layoutContainer)
        assertEquals("Distributed Systems tests", (tests.getChildAt(0) as TextView).text.toString())
        tests.getChildAt(0).performClick()
        assertTrue(driver.waitFor { screen(main) is TestNodesFragment })
        val test = screen(main)!!.requireArguments()
        // The test screen is opened with the root node id and the examined student's id.
        assertEquals("55101" to "184523", test.getString("TEST_ROOT_NODE_ID") to test.getString("TEST_USER_ID"))
    }

    @Test
    fun aStudentTheLecturerDoesNotTeachShowsNoProtocolsOrTests() {
        val main = driver.signIn("27391")
        val profile = profile(main) {
            search(main, "Kamil Nowakowski")
            rows(main).filterIsInstance<LecturerCardView>().single().performClick()
        }
        assertTrue(visibleText(main).contains("Kamil Nowakowski"))
        // The profile's data has an empty protocol list, and both sections are hidden.
        assertEquals(emptyList<Any>(), profile.viewModel.liveData.value!!.protocols)
        assertEquals(View.GONE, header(profile).findViewById<View>(R.id.protocolList).visibility)
        assertEquals(View.GONE, header(profile).findViewById<View>(R.id.examineeTestsList).visibility)
    }

    /** The mail screen from the drawer, once the groups have loaded. */
    private fun mail(main: MainActivity): UsosMailSendMessageFragment {
        // Opens the mail screen from the drawer and waits until its data has loaded.
        driver.select(main, R.id.nav_usos_mail)
        assertTrue(driver.waitFor { (screen(main) as? UsosMailSendMessageFragment)?.viewModel?.liveData?.value != null })
        return screen(main) as UsosMailSendMessageFragment
    }

    /** Picks the group [group] of [course] in the recipients' picker and confirms it. */
    private fun pickGroup(main: MainActivity, mail: UsosMailSendMessageFragment, course: String, group: String) {
        // The add button opens UsosMailGroupSelectFragment on top of the mail form.
        mail.binding.buttonAdd.performClick()
        assertTrue(driver.waitFor { (screen(main) as? UsosMailGroupSelectFragment)?.view != null })
        val picker = screen(main) as UsosMailGroupSelectFragment
        val list = picker.getRecyclerView()
        // Finds the first laid-out row whose texts include both the course and the group. It is
        // looked up again on every poll and click, because rows can be rebound.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> descendants<TextView>(row).map { it.text.toString() }.containsAll(listOf(course, group)) } }
        assertTrue(driver.waitFor { row() != null })
        (row() as app.base.view.TestItemView).container.performClick()
        // Waits until exactly one group is selected before confirming.
        assertTrue(driver.waitFor { picker.viewModel.liveData.value!!.selectedGroupIds.size == 1 })
        // The confirm button is found among the action menu views of the window; single throws
        // unless there is exactly one.
        descendants<ActionMenuItemView>(main.window.decorView).single { it.itemData.itemId == R.id.menu_confirm }.performClick()
        // Confirming returns to the mail form with the group added.
        assertTrue(driver.waitFor { screen(main) is UsosMailSendMessageFragment })
    }

    private fun send(main: MainActivity) =
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_send, 0)

    @Test
    fun aLecturerMailsTheParticipantsOfAPickedGroup() {
        val main = driver.signIn("27391")
        val mail = mail(main)
        pickGroup(main, mail, "Distributed Systems", "Lecture, group 1")
        // The picked group is expected to appear on the form.
        assertTrue(driver.waitFor { visibleText(main).any { "Lecture, group 1" in it } })
        // Ticking participants makes the group's participants the recipients, which here is only
        // 184523.
        mail.binding.umailChbxParticipant.isChecked = true
        mail.binding.etUmailSubject.setText("Exam date")
        mail.binding.etUmailText.setText("The exam is on Monday.")
        send(main)

        assertTrue(driver.waitFor { main.getString(R.string.fragment_umail_send_success) in visibleText(main) })
        val message = sent().single()
        assertEquals("Exam date" to "The exam is on Monday.", message.path("subject").asText() to message.path("content").asText())
        assertEquals(listOf("184523"), message.path("recipient_ids").map { it.asText() })
        // After a successful send, the app goes back to the dashboard.
        assertTrue(screen(main) is DashboardFragment)
    }

    @Test
    fun theFormStopsAMessageWithNoRecipientOrNoSubject() {
        val main = driver.signIn("27391")
        val mail = mail(main)
        mail.binding.etUmailSubject.setText("Exam date")
        mail.binding.etUmailText.setText("The exam is on Monday.")
        send(main)
        // Sending with no group picked shows the no-recipient message.
        assertTrue(driver.waitFor { main.getString(R.string.fragment_umail_validation_no_recipient) in visibleText(main) })
        // Neither lecturers nor participants are ticked either.
        assertTrue(mail.binding.umailChbxLectuer.error != null)

        // With a group and the lecturers box ticked, only the empty subject stays invalid.
        pickGroup(main, mail, "Distributed Systems", "Lecture, group 1")
        mail.binding.umailChbxLectuer.isChecked = true
        mail.binding.etUmailSubject.setText("")
        send(main)
        assertEquals(main.getString(R.string.fragment_umail_validation_inputs), mail.binding.etUmailSubject.error)
        // The checkbox error is cleared once a box is ticked.
        assertNull(mail.binding.umailChbxLectuer.error)
        driver.waitFor(500) { false }
        // After the clock has run, nothing has been sent.
        assertTrue(sent().isMissingNode)
    }

    @Test
    fun aRefusedSendSaysItFailedAndKeepsTheMessage() {
        val main = driver.signIn("27391")
        val mail = mail(main)
        pickGroup(main, mail, "Distributed Systems", "Lecture, group 1")
        // Meanwhile the lecturer is no longer the group's teacher: the stand-in refuses the send.
        val unit = driver.server.data.path("course_units").first { it.path("id").asText() == "418201" }
        (unit.path("groups").first().path("lecturer_ids") as ArrayNode).removeAll()
        // The form is filled only after the group's lecturer list has been emptied, so the server
        // refuses the send.
        mail.binding.umailChbxParticipant.isChecked = true
        mail.binding.etUmailSubject.setText("Exam date")
        mail.binding.etUmailText.setText("The exam is on Monday.")
        send(main)

        assertTrue(driver.waitFor { main.getString(R.string.fragment_umail_send_fail) in visibleText(main) })
        // A failed send keeps the form open with what was typed.
        assertTrue(screen(main) is UsosMailSendMessageFragment)
        assertEquals("Exam date", mail.binding.etUmailSubject.text.toString())
        assertTrue(sent().isMissingNode)
    }

    @Test
    fun mailingAFoundPersonAsksHowAndSendsThroughTheApp() {
        val main = driver.signIn("184523")
        search(main, "Wiśniewski")
        // The mail icon on a staff result first asks how to send.
        rows(main).filterIsInstance<EmployeeCardView>().single().imageButtonUserMail.performClick()
        assertTrue(driver.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.send_email_method), shadowOf(ask).title)
        // The positive button picks sending through the app, which opens the mail form.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(driver.waitFor { (screen(main) as? UsosMailSendMessageFragment)?.viewModel?.liveData?.value != null })
        val mail = screen(main) as UsosMailSendMessageFragment
        // The lecturer's name is already filled in as the recipient.
        assertTrue("Tomasz Wiśniewski" in visibleText(main))
        mail.binding.etUmailSubject.setText("Consultation")
        mail.binding.etUmailText.setText("May I come on Tuesday?")
        send(main)
        assertTrue(driver.waitFor { !sent().isMissingNode })
        // The only recipient stored is the lecturer's user id.
        assertEquals(listOf("27391"), sent().single().path("recipient_ids").map { it.asText() })
    }

    @Test
    fun withTheEmailAppSettingTheMailButtonWritesThroughThePhonesEmailApp() {
        // The preference is written with commit before sign-in, so the app reads native mode from
        // the start.
        PreferenceManager.getDefaultSharedPreferences(driver.application).edit().putString("mail_send_method", "native").commit()
        val main = driver.signIn("184523")
        val profile = lecturersProfile(main)
        header(profile).findViewById<View>(R.id.imageButtonMail).performClick()

        // The mail button starts a mailto: intent to the lecturer's address instead of opening the
        // in-app form.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:tomasz.wisniewski@unadwislanski.edu.pl", intent.action to intent.dataString)
    }
}

