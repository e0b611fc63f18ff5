/*
 * Runs the surveys screens end to end under Robolectric. Each test signs a user in through
 * AppDriver, moves through the drawer and list rows, and then checks both what is on screen and
 * what the server's JSON data holds afterwards. Tests edit that data directly, such as filled-out
 * ids, end dates or the whole surveys array, to play changes made elsewhere. They then idle the
 * main looper so the screens' pollers pick those changes up. The helpers wrap the repeated
 * navigation: surveysToFill opens the list and waits for rows, open taps a course row and waits
 * for the stepper, and choose, write and next act on one stepper step by its index.
 */
package pl.edu.velvaro.mobilny.surveys

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.view.TestItemView
import app.mail.model.UserUsosMailModel
import app.survey.adapter.SurveyViewHolder
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A phone's screen, tall enough for the three surveys about me under their term headers.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SurveysTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own driver, server and data;
     * tearDown must stop it so pending work and static singletons do not reach the next test.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /** A PNG of the screen once its animations have run. */
    private fun shot(main: MainActivity, name: String) {
        // One second of virtual time lets animations and delayed messages finish before the view
        // tree is drawn, so the PNG shows a settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screenshot(main, File("target/surveys/$name.png"))
    }

    /**
     * Finds the survey in the server's live JSON by id; the cast gives a mutable node that tests
     * edit in place, and first throws when no survey has that id.
     */
    private fun survey(id: String) = driver.server.data.path("surveys").first { it.path("id").asText() == id } as ObjectNode

    /**
     * Read anew on each call, so it reflects sends made earlier in the same test.
     */
    private fun filledOut(id: String) = survey(id).path("filled_out_ids").map { it.asText() }

    /** The student's surveys to fill, from the drawer, once loaded. */
    private fun surveysToFill(main: MainActivity): SurveysListFragment {
        // A child count above zero is taken as the sign that loading finished and rows were laid
        // out.
        driver.select(main, R.id.nav_surveys)
        val list = driver.screen<SurveysListFragment>(main)
        assertTrue(driver.waitFor { list.getRecyclerView().childCount > 0 })
        return list
    }

    /**
     * Only rows the RecyclerView has laid out are found, so rows scrolled off screen are missing.
     */
    private fun rows(list: SurveysListFragment) = descendants<TestItemView>(list.getRecyclerView())

    /** Taps the row of [course] on the list and waits for the survey's questions. */
    private fun open(main: MainActivity, course: String): SurveyFragment {
        // The list fragment is looked up again rather than passed in, since the caller may have
        // navigated back to it; first throws when no row shows that course name.
        rows(driver.screen<SurveysListFragment>(main)).first { it.courseName.text == course }.container.performClick()
        val survey = driver.screen<SurveyFragment>(main)
        // The stepper has no steps until the questions arrive, so a step count above zero marks
        // the load as done.
        assertTrue(driver.waitFor { survey.binding.surveyStepperLayout.getStepCount() > 0 })
        return survey
    }

    /**
     * The step's question body; answer widgets and the Continue button are looked up inside it.
     */
    private fun content(survey: SurveyFragment, step: Int) = survey.binding.surveyStepperLayout.getStepView(step).questionContentLayout

    private fun choose(survey: SurveyFragment, step: Int, answer: String) =
        descendants<RadioButton>(content(survey, step)).first { it.text.toString() == answer }.performClick()

    /**
     * Takes the content's first child as the text field; the cast throws ClassCastException when
     * that child is not an EditText.
     */
    private fun write(survey: SurveyFragment, step: Int, text: String) =
        (content(survey, step).getChildAt(0) as EditText).setText(text)

    /** Continue on a step, or Send on the last one. */
    private fun next(survey: SurveyFragment, step: Int) {
        // The button is searched inside the given step only, so the step index must match the
        // stepper's order, 0 to 3 for the four-step survey.
        content(survey, step).findViewById<Button>(R.id.buttonContinue).performClick()
        // A condition that never holds makes waitFor a fixed 200 ms of idling, letting the step
        // change or the send settle.
        driver.waitFor(200) { false }
    }

    /**
     * Reads the ViewHolders of laid-out rows directly to reach their text views; the cast assumes
     * every row is a SurveyViewHolder.
     */
    private fun aboutMeRows(list: SurveysAboutMeListFragment) = list.getRecyclerView().let { recycler ->
        (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) as SurveyViewHolder }
    }

    /** Lets the screens' five-second pollers run once. */
    private fun fiveSecondsLater() {
        // Any poll posted with a five-second delay fires once here; its network reply still needs
        // a waitFor afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun theStudentsSurveysToFillListGeneralThenCourseOnesAndOpenOne() {
        val main = driver.signIn("184523")
        val list = surveysToFill(main)
        shot(main, "list")

        // The Machine Learning survey is already filled out and is left out.
        val items = (list.getRecyclerView().adapter as GenericListAdapter).items.map { it as GenericListItemContent }
        // The adapter's items are read rather than the laid-out rows, so every entry is checked;
        // general surveys come before course ones.
        assertEquals(listOf("Study conditions at the faculty", "Distributed Systems"), items.map { it.title })
        assertEquals(listOf("General surveys", "Course surveys"), items.map { (it.header as GenericListItemSection).sectionTitle })
        // A course survey's description joins class type, course code and lecturer with commas.
        assertEquals("Laboratory, 0700-SR-W, Tomasz Wiśniewski", items[1].description)

        val survey = open(main, "Distributed Systems")
        shot(main, "survey")
        // The survey id passed as an argument shows that the tapped row maps to survey 5120.
        assertEquals("5120", survey.requireArguments().getString("SURVEY_ID"))
        // visibleText collects only shown TextViews, so these checks also prove the header lines
        // are visible.
        val text = visibleText(main)
        assertTrue(text.containsAll(listOf("Distributed Systems", "Laboratory", "0700-SR-W", "2025Z", "Tomasz Wiśniewski")))
        // The choice questions, the question answered in words and the final comment.
        assertEquals(4, survey.binding.surveyStepperLayout.getStepCount())
        assertTrue(text.containsAll(listOf("The classes were taught clearly.", "Other remarks about the classes", "Comment")))
    }

    @Test
    fun aSurveyFilledOutStepByStepIsSentAndLeavesTheListAndTheDashboard() {
        val main = driver.signIn("184523")
        surveysToFill(main)
        val survey = open(main, "Distributed Systems")
        choose(survey, 0, "Strongly agree")
        next(survey, 0)
        choose(survey, 1, "Hard to say")
        next(survey, 1)
        write(survey, 2, "More lab hours, please.")
        next(survey, 2)
        write(survey, 3, "Thank you.")
        shot(main, "filled")
        // Step 3 is the last, so its button sends the survey.
        next(survey, 3)

        // Waits for the confirmation before the server data is read, so the send has completed.
        assertTrue(driver.waitFor { "Survey sent. Thank you!" in visibleText(main) })
        assertTrue("184523" in filledOut("5120"))
        // single fails if the response was stored twice or not at all.
        val response = driver.server.data.path("survey_responses").single()
        // Strongly agree is stored as 5 and Hard to say as 3; the words from step 2 go to that
        // question's comment, and step 3's text goes to the survey-wide comment.
        assertEquals("5", response.path("answers").path("q1").path("answers").single().asText())
        assertEquals("3", response.path("answers").path("q2").path("answers").single().asText())
        assertEquals("More lab hours, please.", response.path("answers").path("q3").path("comment").asText())
        assertEquals("Thank you.", response.path("comment").asText())

        // Back on the list, the survey is gone; so it is from the home screen's tile.
        val list = driver.screen<SurveysListFragment>(main)
        // The list refreshes by itself after the send, leaving only the general survey.
        assertTrue(driver.waitFor { rows(list).map { it.courseName.text.toString() } == listOf("Study conditions at the faculty") })
        driver.select(main, R.id.nav_home)
        val home = driver.screen<DashboardFragment>(main)
        // A non-null value means the dashboard's load has delivered.
        assertTrue(driver.waitFor { home.viewModel.liveData.value != null })
        // The tile keeps only the general survey, id 5100, the same one the list keeps.
        assertEquals(listOf("5100"), home.viewModel.liveData.value!!.surveys.map { it.id })
        assertEquals(1, home.binding.latestStudentSurveys.contentContainer.childCount)
    }

    @Test
    fun withNothingAnsweredOrAFourByteCharacterInTheCommentNothingIsSent() {
        val main = driver.signIn("184523")
        surveysToFill(main)
        val survey = open(main, "Distributed Systems")

        // Only the final comment filled in: no question is answered.
        write(survey, 3, "Fine.")
        // Sending from the last step with nothing chosen on the earlier steps triggers the
        // message; the comment alone does not count as an answer.
        next(survey, 3)
        assertTrue(driver.waitFor { "Answer at least one question before sending the survey." in visibleText(main) })
        // Material holds a snackbar that waits behind another only weakly, so the first one goes first.
        assertTrue(driver.waitFor(clockStepMs = 500) { "Answer at least one question before sending the survey." !in visibleText(main) })

        choose(survey, 0, "Strongly agree")
        // The text ends in a surrogate pair, one character taking four bytes in UTF-8; the send is
        // refused with a message naming it, and nothing is recorded.
        write(survey, 3, "Great \uD83D\uDE00")
        next(survey, 3)
        assertTrue(driver.waitFor { "The character \uD83D\uDE00 is not allowed." in visibleText(main) })
        assertFalse("184523" in filledOut("5120"))
        // The survey screen stays open, so the answers already given are kept.
        assertTrue(driver.screen<SurveyFragment>(main).isAdded)
    }

    @Test
    fun aSendTheServerRefusesShowsWhyAndKeepsTheSurvey() {
        val main = driver.signIn("184523")
        surveysToFill(main)
        val survey = open(main, "Distributed Systems")
        choose(survey, 0, "Strongly agree")
        // The survey closes while it is being filled out.
        survey("5120").put("end_date", "today-1")
        // Sends from step 3 with only step 0 answered; by then the server's record says the survey
        // has ended.
        next(survey, 3)

        assertTrue(driver.waitFor { "Could not send the survey." in visibleText(main) })
        assertFalse("184523" in filledOut("5120"))
        // The very same fragment instance is still shown, so the screen was not replaced.
        assertTrue(driver.screen<SurveyFragment>(main) === survey)
    }

    @Test
    fun nothingToFillShowsTheEmptyList() {
        (driver.server.data.path("surveys") as ArrayNode).removeAll()
        val main = driver.signIn("184523")
        surveysToFill(main)

        assertTrue("You have no surveys to fill out." in visibleText(main))
    }

    @Test
    fun aSurveyOpensItsGroupCourseAndLecturerAndMailsTheLecturer() {
        val main = driver.signIn("184523")
        surveysToFill(main)
        val fm = main.supportFragmentManager
        // Each tap below leaves the survey; popping back returns to it, and waiting for the
        // lecturer rows makes sure its view is rebuilt before the next tap.
        fun back(): SurveyFragment {
            fm.popBackStackImmediate()
            val survey = driver.screen<SurveyFragment>(main)
            assertTrue(driver.waitFor { survey.binding.layoutLecturersContainer.childCount > 0 })
            return survey
        }

        // The course name opens the class group, keyed by course unit id and group number.
        open(main, "Distributed Systems").binding.layoutCourseName.performClick()
        val group = driver.screen<GroupFragment>(main).requireArguments()
        assertEquals("418202" to "2", group.getString("COURSE_UNIT_ID") to group.getString("GROUP_NUMBER"))

        // The course code opens the course for the survey's term.
        back().binding.layoutCourseId.performClick()
        val course = driver.screen<CourseFragment>(main).requireArguments()
        assertEquals("0700-SR-W" to "2025Z", course.getString("COURSE_ID") to course.getString("TERM_ID"))

        // Tapping a lecturer row opens that user's page by user id.
        back().binding.layoutLecturersContainer.getChildAt(0).performClick()
        assertEquals("27391", driver.screen<UserDisplayFragment>(main).requireArguments().getString("USER_ID"))

        // The mail icon sits inside the lecturer row; findViewById returns the first one in the
        // container.
        back().binding.layoutLecturersContainer.findViewById<android.view.View>(R.id.imageButtonUserMail).performClick()
        // Asked how to send: the app's own mail is the first choice.
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val mail = driver.screen<UsosMailSendMessageFragment>(main)
        // The mail form gets the recipient as a serializable model of name and user id;
        // assertEquals compares it through that model's equals.
        assertEquals(UserUsosMailModel("Tomasz Wiśniewski", "27391"), mail.requireArguments().getSerializable("UMAIL_USER"))
    }

    @Test
    fun aLecturerSeesTheSurveysAboutThemByTermWithProgressKeptCurrent() {
        // Signs in as the lecturer the surveys are about.
        val main = driver.signIn("27391")
        driver.select(main, R.id.nav_surveys_about_me)
        val list = driver.screen<SurveysAboutMeListFragment>(main)
        assertTrue(driver.waitFor { list.getRecyclerView().childCount > 0 })
        shot(main, "about-me")

        // Terms newest first, each with its surveys' course, class type and fill-out counts.
        val items = (list.getRecyclerView().adapter as GenericListAdapter).items.map { it as GenericListItemContent }
        // Two items share the newer term's heading and the third falls under the older term.
        assertEquals(listOf("Winter semester 2025/26", "Winter semester 2025/26", "Summer semester 2024/25"),
            items.map { (it.header as GenericListItemSection).sectionTitle })
        val adapter = list.getRecyclerView().adapter as GenericListAdapter
        // Every position must have a header id of zero or more, so no item is left outside a
        // heading.
        assertTrue(items.indices.all { adapter.getHeaderId(it) >= 0 })
        // Reads the course, the class-type line and the filled/total status of each laid-out row.
        fun progress() = aboutMeRows(list).map { "${it.courseNameView.text}; ${it.secondLineView.text}; ${it.statusView.text}" }
        // Compared as a set because row order is already checked through the headings; a status
        // such as 2 / 6 means two of six have filled out.
        assertTrue(driver.waitFor { progress().toSet() == setOf("Distributed Systems; Lecture, 0700-SR-W; 5 / 8",
            "Distributed Systems; Laboratory, 0700-SR-W; 2 / 6", "Applied Cryptography; Lecture, 0700-KRY; 4 / 6") })

        // An answer comes in: the list shows it at its next refresh.
        (survey("5120").path("filled_out_ids") as ArrayNode).add("184542")
        // The added id should lift the laboratory survey from 2 / 6 to 3 / 6 at the next poll.
        fiveSecondsLater()
        assertTrue(driver.waitFor { "Distributed Systems; Laboratory, 0700-SR-W; 3 / 6" in progress() })
    }

    @Test
    fun theStatusOfOneSurveyFollowsTheAnswersUntilTheLecturerLeaves() {
        val main = driver.signIn("27391")
        driver.select(main, R.id.nav_surveys_about_me)
        val list = driver.screen<SurveysAboutMeListFragment>(main)
        assertTrue(driver.waitFor { list.getRecyclerView().childCount > 0 })
        // Picks the laboratory survey by its second line and opens its status screen.
        aboutMeRows(list).first { it.secondLineView.text == "Laboratory, 0700-SR-W" }.itemView.performClick()

        val status = driver.screen<SurveyStatusFragment>(main)
        assertTrue(driver.waitFor { "2 / 6" in visibleText(main) })
        shot(main, "status")
        assertTrue(visibleText(main).containsAll(listOf("Distributed Systems", "Laboratory, 0700-SR-W", "Winter semester 2025/26")))
        // Below half, the bar shows the count as progress: 2 of a maximum of 6.
        assertEquals(2 to 6, status.binding.progressBarSurvey.progress to status.binding.progressBarSurvey.max)

        // Students fill it out while the lecturer watches: more than half have now.
        val filled = survey("5120").path("filled_out_ids") as ArrayNode
        filled.add("184542").add("184543")
        fiveSecondsLater()
        assertTrue(driver.waitFor { "4 / 6" in visibleText(main) })
        // At 4 of 6, more than half, the count moves to secondaryProgress and progress reads 0.
        assertEquals(4 to 0, status.binding.progressBarSurvey.secondaryProgress to status.binding.progressBarSurvey.progress)

        // Once the lecturer has left the screen, it asks no more.
        main.supportFragmentManager.popBackStackImmediate()
        // One more answer after leaving; had polling gone on, the count would reach 5.
        filled.add("184544")
        fiveSecondsLater()
        // Extra idling lets any reply still in flight arrive before the check.
        driver.waitFor(500) { false }
        // The model still holds 4, so no poll ran after the screen left.
        assertEquals(4, status.viewModel.liveData.value!!.filledOutCount)
    }
}
