/*
 * Checks the course tests screens for both roles under Robolectric. A student browses their tests,
 * result trees, charts and a push notification. A lecturer browses trees, changes visibility and
 * enters grades and points. Each test signs in through AppDriver and finds views by type in the
 * live view tree, scrolling the lists until a match appears. It then checks both the screen and
 * the server's JSON data, and some tests edit that data directly to play another grader's change.
 */
package pl.edu.velvaro.mobilny.tests

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.view.TestItemView
import app.course.tests.folder.FolderNodeView
import app.course.tests.folder.GradesNodeView
import app.course.tests.folder.PointsNodeView
import app.grades.edit.GradeEditView
import app.grades.edit.PointsEditView
import app.grades.edit.TestNodeDetailsView
import app.grades.edit.TestNodeItemView
import app.usos.models.Lecturer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.welranor.TestGradingFragment
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment

@RunWith(RobolectricTestRunner::class)
class CourseTestsTest {
    /**
     * New for each test; tearDown stops it so no pending work or singleton reaches the next test.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * True once every given text is shown at the same time; order and extra lines are ignored.
     */
    private fun shows(main: MainActivity, vararg texts: String) = driver.waitFor { visibleText(main).containsAll(texts.toList()) }

    /** The first view of type [T] on screen that [match] accepts, scrolling the lists until one shows. */
    private inline fun <reified T : View> find(main: MainActivity, crossinline match: (T) -> Boolean): T {
        var found: T? = null
        driver.waitFor {
            // Searched anew each round, since lists rebind their rows as they scroll.
            found = descendants<T>(main.window.decorView).firstOrNull { match(it) }
            // Scrolls every RecyclerView on screen by 300 px per round until the match is laid
            // out; lists are not scrolled back afterwards.
            if (found == null) descendants<RecyclerView>(main.window.decorView).forEach { it.scrollBy(0, 300) }
            found != null
        }
        // When waitFor times out, found is still null and this throws with the type's name.
        return checkNotNull(found) { "no ${T::class.java.simpleName} found" }
    }

    /** Each listed test as "course | description | term heading". */
    private fun listedTests(main: MainActivity) = descendants<TestItemView>(main.window.decorView).map {
        // contentDescription holds the term heading only on a term's first row, so the other rows
        // read null.
        listOf(it.courseName.text, it.description.text, it.contentDescription).joinToString(" | ")
    }

    private fun row(main: MainActivity, title: String) = find<TestItemView>(main) { it.courseName.text == title }

    private fun openStudentTest(): MainActivity {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_tests)
        // Tapping the course row opens the root of its test tree.
        row(main, "Distributed Systems").container.performClick()
        driver.screen<CourseTestsFragment>(main)
        // The tree's top nodes showing marks the load as done.
        assertTrue(shows(main, "Lab reports", "Midterm quiz"))
        return main
    }

    private fun openLecturerTest(course: String): MainActivity {
        val main = driver.signIn("27391")
        driver.select(main, R.id.nav_employee_tests)
        row(main, course).container.performClick()
        driver.screen<TestNodesFragment>(main)
        return main
    }

    private fun openNode(main: MainActivity, title: String) =
        find<TestNodeItemView>(main) { it.titleTextView.text == title }.performClick()

    /**
     * The first stored record for that node and student, or null when there is none; tests use
     * null to prove nothing was saved or that a grade was removed.
     */
    private fun stored(list: String, nodeId: String, studentId: String): JsonNode? = driver.server.data.path(list)
        .firstOrNull { it.path("node_id").asText() == nodeId && it.path("student_id").asText() == studentId }

    @Test
    fun studentsTestsAreListedByTermAndATermWithoutTestsShowsNoHeading() {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_tests)
        driver.screen<TestsListFragment>(main)
        row(main, "Distributed Systems")

        // Winter's three tests, the one of Machine Learning for group 2 only; the summer term,
        // whose only test is still hidden from students, gets no heading.
        val rows = listedTests(main)
        assertEquals(listOf(
            "Master's Seminar | All participants, 0700-SEM-MGR | Winter semester 2025/26",
            "Distributed Systems | All participants, 0700-SR-W | null",
            "Machine Learning | Limited to 1 group: 2, 0700-UM | null"
        ), rows)
    }

    @Test
    fun aTestsTreeShowsMyResultsAndItsFoldersOpenAndClose() {
        val main = openStudentTest()
        val root = driver.screen<CourseTestsFragment>(main)

        // The folder sums my points in it; the project's points stay hidden from students.
        assertTrue(shows(main, "Distributed Systems", "Lab reports", "8.5 pts", "Midterm quiz", "15.5 pts", "Project", "Lab grade", "4"))
        assertFalse("24.0 pts" in visibleText(main))
        // Tapping the folder pushes a new CourseTestsFragment for it, so the check below compares
        // instances.
        find<FolderNodeView>(main) { it.nameView.text == "Lab reports" }.container.performClick()
        assertTrue(driver.waitFor { driver.screen<CourseTestsFragment>(main) !== root })
        // Inside the folder, Report 1 shows the 8.5 the folder summed and Report 2 shows a dash.
        assertTrue(shows(main, "Report 1: RPC", "8.5 pts", "Report 2: Consensus", "—"))

        // Back pops to the very same root instance.
        main.onBackPressed()
        assertTrue(driver.waitFor { driver.screen<CourseTestsFragment>(main) === root })
        assertTrue(shows(main, "Midterm quiz"))
    }

    @Test
    fun aTaskOrAGradeOpensTheDistributionOfTheGroupsResults() {
        val main = openStudentTest()
        // Tapping the node's basic info reveals its chart.
        val quiz = find<PointsNodeView>(main) { it.nodeName.text == "Midterm quiz" }
        quiz.basicInfoContainer.performClick()
        assertTrue(driver.waitFor { quiz.pointsChart.pointChart.visibility == View.VISIBLE })
        // 9.5, 12, 15.5 and 18 of 20 points, in eighths of the range.
        assertEquals("Points distribution chart: [0.0; 2.5) points: 0, [2.5; 5.0) points: 0, [5.0; 7.5) points: 0, " +
            "[7.5; 10.0) points: 1, [10.0; 12.5) points: 1, [12.5; 15.0) points: 0, [15.0; 17.5) points: 1, " +
            "[17.5; 20.0] points: 1", quiz.pointsChart.pointChart.contentDescription)

        // Only grades the group received appear, one each, written with a decimal comma.
        val grade = find<GradesNodeView>(main) { it.nodeName.text == "Lab grade" }
        grade.basicInfoContainer.performClick()
        assertTrue(driver.waitFor { grade.gradesChart.gradesChart.visibility == View.VISIBLE })
        assertEquals("Grade distribution chart: grade 3,5: 1, grade 4: 1, grade 5: 1",
            grade.gradesChart.gradesChart.contentDescription)
    }

    @Test
    fun aPointsMessageNotifiesAndItsTapOpensTheTestAtThatTask() {
        driver.signIn("184523")
        // The signed-in user, as the main screen stores it (a test before may have left another).
        assertTrue(driver.waitFor { Lecturer.current()?.userId == "184523" })
        // The service is built and created directly, and the push reaches it as FCM would deliver
        // one, its data naming the event type, the node and the operation.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("mobilny@fcm.googleapis.com").setData(
            mapOf("event_type" to "crstests/user_point", "node_id" to "7111", "operation" to "update")).build())

        val manager = shadowOf(driver.application.getSystemService(NotificationManager::class.java))
        var posted: Notification? = null
        // Waits for a notification that has body text, skipping any that has none.
        assertTrue(driver.waitFor {
            posted = manager.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT) != null }
            posted != null
        })
        val notification = posted!!
        assertEquals("Your test results have changed.", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The body names points, task, folder and course, from the innermost outward.
        assertEquals("New points 8.5 in Report 1: RPC - Lab reports - Distributed Systems",
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // savedIntent is the intent held by the PendingIntent, started by hand as a tap would
        // start it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        @Suppress("UNCHECKED_CAST")
        val main = driver.start(Class.forName(tap.component!!.className) as Class<MainActivity>, tap)
        // The test's tree opens at the folder holding the task.
        assertTrue(driver.waitFor {
            (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? CourseTestsFragment)
                ?.arguments?.getString("TEST_NODE_CURRENT") == "7110"
        })
        assertTrue(shows(main, "Report 1: RPC", "8.5 pts"))
    }

    @Test
    fun aLecturersTestsAreListedByTermNewestFirst() {
        val main = driver.signIn("27391")
        driver.select(main, R.id.nav_employee_tests)
        driver.screen<WelraNorListFragment>(main)
        row(main, "Applied Cryptography")

        val rows = listedTests(main)
        // Terms are newest first, and each heading shows only on its term's first row.
        assertEquals(listOf(
            "Master's Seminar | All participants, 0700-SEM-MGR | Winter semester 2025/26",
            "Distributed Systems | All participants, 0700-SR-W | null",
            "Applied Cryptography | All participants, 0700-KRY | Summer semester 2024/25"
        ), rows)
    }

    @Test
    fun aLecturerBrowsesATestsTreeIntoAFolder() {
        val main = openLecturerTest("Distributed Systems")
        assertTrue(shows(main, "Distributed Systems", "0700-SR-W", "Lab reports", "Midterm quiz", "Project", "Lab grade"))

        openNode(main, "Lab reports")
        // Opening a folder puts its node id into the screen's arguments.
        assertTrue(driver.waitFor {
            driver.screen<TestNodesFragment>(main).arguments?.getString("TEST_NODE_CURRENT") == "7110"
        })
        assertTrue(shows(main, "Lab reports", "Report 1: RPC", "Report 2: Consensus"))
    }

    private fun flipVisibility(main: MainActivity): TestNodeDetailsView {
        // The header is the details view that has a node set; its title is tapped before the flip
        // button, and the header is returned so callers can check the button.
        val header = find<TestNodeDetailsView>(main) { it.currentNode != null }
        header.titleContainer.performClick()
        header.buttonVisibilityFlip.performClick()
        return header
    }

    @Test
    fun hidingAFolderFromStudentsReachesTheServerAndTheTreeShowsIt() {
        val main = openLecturerTest("Distributed Systems")
        openNode(main, "Lab reports")
        assertTrue(shows(main, "Report 1: RPC"))
        // Before the flip the folder is visible, so the button offers to hide it.
        assertEquals("Hide from students", find<TestNodeDetailsView>(main) { true }.buttonVisibilityFlip.text)
        flipVisibility(main)

        val folder = driver.server.data.path("test_nodes").first { it.path("id").asText() == "7110" }
        // Read from the server's data, so this proves the change was sent and not just shown.
        assertTrue(driver.waitFor { !folder.path("visible_for_students").asBoolean() })
        // The tree is fetched again, and its folder now reads hidden.
        assertTrue(driver.waitFor { find<TestNodeDetailsView>(main) { true }.currentNode?.isVisible == false })
        // After the flip the label offers the opposite change.
        assertEquals("Show to students", find<TestNodeDetailsView>(main) { true }.buttonVisibilityFlip.text)
    }

    @Test
    fun aTestOnlyReadableByTheLecturerRefusesTheVisibilityChange() {
        // The seminar's test can only be read by the lecturer, so the server refuses the change.
        val main = openLecturerTest("Master's Seminar")
        assertTrue(shows(main, "Presentation"))
        val header = flipVisibility(main)

        assertTrue(shows(main, "Could not change the visibility."))
        // Waits until the button is enabled again after the refusal.
        assertTrue(driver.waitFor { header.buttonVisibilityFlip.isEnabled })
        assertEquals("Hide from students", header.buttonVisibilityFlip.text)
        // On the server, node 7400 still reads visible.
        assertTrue(driver.server.data.path("test_nodes").first { it.path("id").asText() == "7400" }
            .path("visible_for_students").asBoolean())
    }

    private fun gradeRow(main: MainActivity, student: String) =
        find<GradeEditView>(main) { it.findViewById<TextView>(R.id.studentName).text == student }

    private fun pointsRow(main: MainActivity, student: String) =
        find<PointsEditView>(main) { it.findViewById<TextView>(R.id.studentName).text == student }

    @Test
    fun gradingAStudentSavesTheGradeAndNoGradeRemovesOne() {
        val main = openLecturerTest("Distributed Systems")
        openNode(main, "Lab grade")
        driver.screen<TestGradingFragment>(main)
        assertTrue(shows(main, "Kowalczyk Anna", "4", "Mazur Zofia", "5", "Nowicki Jakub", "3,5", "Zieliński Piotr", "—"))

        // Two cases: spinner position 5 gives 4,5, and position 0, No grade, removes the grade,
        // which then shows as a dash.
        for ((student, position, shown) in listOf(Triple("Zieliński Piotr", 5, "4,5"), Triple("Kowalczyk Anna", 0, "—"))) {
            val row = gradeRow(main, student)
            row.findViewById<View>(R.id.gradeContainer).performClick()
            assertTrue(driver.waitFor { row.extendedContainer.visibility == View.VISIBLE })
            // Position 0 is "No grade", then the scale: 2, 3, 3,5, 4, 4,5, 5.
            row.findViewById<Spinner>(R.id.selectValue).setSelection(position)
            // A short idle lets the selection reach the row before it is saved.
            driver.waitFor(200) { false }
            row.findViewById<View>(R.id.saveGrade).performClick()
            assertTrue(driver.waitFor { row.findViewById<TextView>(R.id.summaryPoints).text == shown })
        }
        assertTrue(shows(main, "Grade saved."))
        // The first student's stored order_key is 5, the same as the spinner position chosen.
        assertEquals("5", stored("test_grades", "7140", "185034")?.path("order_key")?.asText())
        // The second student's grade record is gone.
        assertNull(stored("test_grades", "7140", "184523"))
    }

    private fun enterPoints(main: MainActivity, student: String, points: String) {
        val row = pointsRow(main, student)
        // The row is tapped only while closed, so a later call on an open row goes straight to the
        // field.
        if (row.extendedContainer.visibility != View.VISIBLE) row.findViewById<View>(R.id.gradeContainer).performClick()
        assertTrue(driver.waitFor { row.extendedContainer.visibility == View.VISIBLE })
        // The points field sits inside the taskPoints view under the id commentText.
        row.findViewById<View>(R.id.taskPoints).findViewById<EditText>(R.id.commentText).setText(points)
        row.findViewById<View>(R.id.saveGrade).performClick()
    }

    @Test
    fun pointsAboveTheMaximumAreNotSentAndValidPointsAreSaved() {
        val main = openLecturerTest("Distributed Systems")
        openNode(main, "Lab reports")
        openNode(main, "Report 2: Consensus")
        driver.screen<TestGradingFragment>(main)

        // 12 is above the task's maximum, so nothing is stored.
        enterPoints(main, "Kowalczyk Anna", "12")
        assertTrue(shows(main, "The points are above the maximum."))
        assertNull(stored("test_points", "7112", "184523"))

        // A decimal comma is accepted and stored as 7.5, and the row then shows it with a dot.
        enterPoints(main, "Kowalczyk Anna", "7,5")
        assertTrue(shows(main, "Points saved."))
        assertEquals(7.5, stored("test_points", "7112", "184523")!!.path("points").asDouble(), 0.0)
        assertTrue(driver.waitFor {
            pointsRow(main, "Kowalczyk Anna").findViewById<TextView>(R.id.summaryPoints).text == "7.5"
        })
    }

    @Test
    fun pointsChangedByAnotherGraderMeanwhileAreNotOverwritten() {
        val main = openLecturerTest("Distributed Systems")
        openNode(main, "Lab reports")
        openNode(main, "Report 1: RPC")
        driver.screen<TestGradingFragment>(main)
        assertTrue(shows(main, "Kowalczyk Anna", "8.5"))
        // Another grader changes Anna's points after this list loaded.
        (stored("test_points", "7111", "184523") as ObjectNode).put("points", 9).put("last_changed", "today 09:00:00")

        // The list still holds the points it loaded before the change above, and the server keeps
        // the newer 9 rather than writing 10.
        enterPoints(main, "Kowalczyk Anna", "10")
        assertTrue(shows(main, "The points were changed by someone else in the meantime."))
        assertEquals(9, stored("test_points", "7111", "184523")!!.path("points").asInt())
    }
}
