package pl.edu.velvaro.mobilny.protocols

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.grade.edit.GradeEditView
import app.grade.edit.ProtocolGradesInfoView
import app.grade.edit.ProtocolListItemView
import app.search.results.LecturerCardView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.userdisplay.views.ProtocolList
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import java.io.File
import java.time.LocalDate

// A tall screen, so that every row of a sheet is laid out; drawn for the screenshots.
@Config(qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ProtocolsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    private fun shot(main: MainActivity, name: String) = screenshot(main, File("target/protocols/$name.png"))

    private fun home(main: MainActivity): DashboardFragment {
        val home = driver.screen<DashboardFragment>(main)
        assertTrue(driver.waitFor { home.viewModel.liveData.value != null })
        return home
    }

    /** The sheet of a protocol's session, opened from the protocols list through the drawer. */
    private fun sheet(main: MainActivity, course: String, session: String? = null): EditGradesFragment {
        driver.select(main, R.id.nav_protocols)
        val list = driver.screen<ProtocolsListFragment>(main)
        assertTrue(driver.waitFor { descendants<ProtocolListItemView>(list.binding.recyclerView).isNotEmpty() })
        descendants<ProtocolListItemView>(list.binding.recyclerView).first { it.textViewTopText.text == course }.performClick()
        if (session != null) pick(session)
        val sheet = driver.screen<EditGradesFragment>(main)
        assertTrue(driver.waitFor { rows(sheet).isNotEmpty() })
        return sheet
    }

    private fun pick(option: String) {
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val index = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it) == option }
        shadowOf(dialog.listView).performItemClick(index)
    }

    private fun rows(sheet: EditGradesFragment) = descendants<GradeEditView>(sheet.binding.recyclerView)

    private fun row(sheet: EditGradesFragment, student: String) = rows(sheet).first { it.sessionTitle.text == student }

    private fun confirm() {
        assertTrue(driver.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun snackbarShows(main: MainActivity, text: String) = driver.waitFor { text in visibleText(main) }

    /** The lecturer, signed in again with [scope] as the app asks for it, back on the main screen. */
    private fun lecturerWith(scope: String): MainActivity {
        val main = driver.signIn("27391")
        home(main)
        fragmentNeedLogin(main, listOf(scope), autoSignIn = true, clearCache = false)
        driver.followTo(MainActivity::class.java)
        return main
    }

    private fun storedGrade(user: String, report: String, session: Int) = driver.server.data.path("grades").firstOrNull {
        it.path("user_id").asText() == user && it.path("exam_report_id").asText() == report && it.path("session_number").asInt() == session
    }

    @Test
    fun protocolsIGradeShowByTermFromTheTilesMore() {
        val main = driver.signIn("27391")
        home(main).binding.lecturerProtocols.moreButton.performClick()
        val list = driver.screen<ProtocolsListFragment>(main)
        assertTrue(driver.waitFor { descendants<ProtocolListItemView>(list.binding.recyclerView).size == 4 })
        shot(main, "list")

        // The latest term first, each term's protocols under its header.
        val adapter = list.binding.recyclerView.adapter as GenericListAdapter
        val items = adapter.items.map { it as GenericListItemContent }
        assertTrue(items.indices.all { adapter.getHeaderId(it) >= 0 })
        assertEquals(listOf("Winter semester 2025/26", "Winter semester 2025/26", "Winter semester 2025/26", "Summer semester 2024/25"),
            items.map { (it.header as GenericListItemSection).sectionTitle })
        assertEquals(listOf("Distributed Systems", "Distributed Systems", "Master's Seminar", "Applied Cryptography"), items.map { it.title })
        val text = visibleText(main)
        assertTrue("0700-SR-W, Laboratory" in text)
        assertTrue("Seminar credit" in text)
    }

    @Test
    fun aProtocolWithSeveralSessionsAsksWhichToOpen() {
        val main = driver.signIn("27391")
        home(main).binding.lecturerProtocols.contentContainer.getChildAt(0).performClick()
        pick("Second attempt (resit)")

        val sheet = driver.screen<EditGradesFragment>(main)
        assertEquals("7301" to "2", sheet.requireArguments().getString("EXAMREP_ID") to sheet.requireArguments().getString("SESSION_NO"))
        assertTrue(driver.waitFor { rows(sheet).size == 4 })
    }

    @Test
    fun aSessionsSheetShowsItsStudentsGradesDeadlineAndStatusAndFiltersByName() {
        val main = driver.signIn("27391")
        val sheet = sheet(main, "Distributed Systems", "First attempt")
        shot(main, "sheet")

        assertEquals(listOf("Dąbrowska Magdalena", "Kowalczyk Anna", "Wójcik Jakub", "Zieliński Piotr"), rows(sheet).map { it.sessionTitle.text.toString() })
        assertEquals(listOf("2", "—", "—", "3,5"), rows(sheet).map { it.findViewById<TextView>(R.id.textViewGrade).text.toString() })
        // The header opens on the session's deadline and status.
        descendants<ProtocolGradesInfoView>(sheet.binding.recyclerView).single().titleContainer.performClick()
        assertTrue(driver.waitFor { LocalDate.now().plusDays(20).toString() + " 23:59" in visibleText(main) })
        assertTrue("Lecture, Open, Exam" in visibleText(main))

        sheet.setSearchQuery("dąbr")
        assertTrue(driver.waitFor { rows(sheet).map { it.sessionTitle.text.toString() } == listOf("Dąbrowska Magdalena") })
        sheet.setSearchQuery("Kamiński")
        assertTrue(driver.waitFor { rows(sheet).isEmpty() })
    }

    @Test
    fun settingAGradeSignsInAgainForTheWriteScopeAndSavesItWithItsComments() {
        val main = driver.signIn("27391")
        val sheet = sheet(main, "Distributed Systems", "First attempt")
        val anna = row(sheet, "Kowalczyk Anna")
        anna.findViewById<View>(R.id.gradeContainer).performClick()
        anna.findViewById<Spinner>(R.id.selectValue).setSelection(5)
        descendants<android.widget.EditText>(anna.findViewById(R.id.publicComment)).single().setText("Well argued.")
        descendants<android.widget.EditText>(anna.findViewById(R.id.privateComment)).single().setText("Check the project too.")
        assertTrue(driver.waitFor { "Public comment (editable)" in visibleText(main) })
        shot(main, "edit")
        val save = anna.findViewById<Button>(R.id.saveGrade)
        save.performClick()

        // The token lacks grades_write: the app asks, then signs in again for it.
        confirm()
        val login = driver.followTo(LoginActivity::class.java)
        assertEquals(listOf("grades_write"), login.intent.getSerializableExtra("SCOPES"))
        driver.followTo(MainActivity::class.java)
        save.performClick()

        assertTrue(snackbarShows(main, "Grade saved."))
        val stored = storedGrade("184523", "7301", 1)!!
        assertEquals(listOf("4,5", "Well argued.", "Check the project too.", "27391"),
            listOf("value_symbol", "comment", "private_comment", "modification_author_id").map { stored.path(it).asText() })
        assertEquals("4,5", anna.findViewById<TextView>(R.id.textViewGrade).text.toString())
    }

    @Test
    fun aWritePastTheDeadlineIsRefusedAndAGradeThatCantBeEditedTellsWhy() {
        val main = lecturerWith("grades_write")
        val sheet = sheet(main, "Distributed Systems", "First attempt")
        val jakub = row(sheet, "Wójcik Jakub")
        jakub.findViewById<View>(R.id.gradeContainer).performClick()
        assertTrue(driver.waitFor { "The student has resigned from the course." in visibleText(main) })
        assertEquals(View.GONE, jakub.findViewById<View>(R.id.saveGrade).visibility)

        // The deadline passes while the sheet is open.
        val session = driver.server.data.path("exam_reports").first { it.path("id").asText() == "7301" }.path("sessions").path(0)
        (session as ObjectNode).put("deadline", "today-1 23:59:59")
        val piotr = row(sheet, "Zieliński Piotr")
        piotr.findViewById<View>(R.id.gradeContainer).performClick()
        piotr.findViewById<Spinner>(R.id.selectValue).setSelection(4)
        piotr.findViewById<Button>(R.id.saveGrade).performClick()

        assertTrue(snackbarShows(main, "This grade can no longer be changed."))
        assertEquals("3,5", storedGrade("190412", "7301", 1)!!.path("value_symbol").asText())
    }

    @Test
    fun oneStudentsGradesInAllSessionsOpenFromTheirProfile() {
        val main = driver.signIn("27391")
        home(main)
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("Kowalczyk", true)
        val results = driver.screen<SearchFragment>(main)
        assertTrue(driver.waitFor { descendants<LecturerCardView>(results.getRecyclerView()).isNotEmpty() })
        descendants<LecturerCardView>(results.getRecyclerView()).single().performClick()
        val profile = driver.screen<UserDisplayFragment>(main)
        assertTrue(driver.waitFor { descendants<ProtocolList>(profile.requireView()).any { it.containerLayout.childCount > 0 } })
        descendants<TextView>(descendants<ProtocolList>(profile.requireView()).single().containerLayout)
            .first { it.text == "Distributed Systems, Exam" }.performClick()

        val fragment = driver.screen<EditStudentGradeFragment>(main)
        assertTrue(driver.waitFor(30_000) { fragment.viewModel.liveData.value != null })
        val sessions = descendants<GradeEditView>(fragment.requireView())
        assertEquals(listOf("First attempt", "Second attempt (resit)"), sessions.map { it.sessionTitle.text.toString() })
        assertTrue(visibleText(main).any { "Anna Kowalczyk" in it })
        // Each session opens on its status and deadline; only the open one can be graded.
        sessions.forEach { it.findViewById<View>(R.id.gradeContainer).performClick() }
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf("Open", "Closed", LocalDate.now().plusDays(48).toString() + " 23:59")) })
        assertEquals(listOf(View.VISIBLE, View.GONE), sessions.map { it.findViewById<View>(R.id.saveGrade).visibility })
        shot(main, "student")
    }

    @Test
    fun signingAReportFromTheTileSignsInAgainForTheWriteScopeAndItLeavesTheTile() {
        val main = driver.signIn("27391")
        val home = home(main)
        home.binding.diplomaProtocolsToSign.contentContainer.getChildAt(0).performClick()
        val report = driver.screen<SignDiplomaExamReportFragment>(main)
        assertTrue(driver.waitFor { "Network traffic anomaly detection with federated learning" in visibleText(main) })
        assertTrue("Passed" in visibleText(main))
        shot(main, "report")
        report.binding.signButton.performClick()

        // The token lacks theses_protocols_write: the app asks, then signs in again for it.
        confirm()
        assertEquals(listOf("theses_protocols_write"), driver.followTo(LoginActivity::class.java).intent.getSerializableExtra("SCOPES"))
        driver.followTo(MainActivity::class.java)
        report.binding.signButton.performClick()

        assertTrue(snackbarShows(main, "The report was signed."))
        assertEquals(listOf("27391"), driver.server.data.path("diploma_exam_reports").path(0).path("signed_by_ids").map { it.asText() })
        assertTrue(driver.waitFor { driver.screen<DashboardFragment>(main).binding.diplomaProtocolsToSign.visibility == View.GONE })
    }

    @Test
    fun aThesisPushOpensTheReportToSign() {
        driver.signIn("27391")
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("fcm@example").setData(mapOf(
            "event_type" to "theses/report_to_sign", "report_id" to "1207",
            "event_type_dict__name__en" to "Diploma exam report", "message__en" to "A report awaits your signature."
        )).build())

        val manager = driver.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.first { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        assertEquals("Diploma exam report" to "A report awaits your signature.",
            notification.extras.getString(Notification.EXTRA_TITLE) to notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent).savedIntent
        val main = driver.start(MainActivity::class.java, tap)
        driver.screen<SignDiplomaExamReportFragment>(main)
        assertTrue(driver.waitFor { "Master's examination report" in visibleText(main) })
    }
}
