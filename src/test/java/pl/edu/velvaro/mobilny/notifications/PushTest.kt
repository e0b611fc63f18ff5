/*
 * Robolectric tests hand data messages straight to the app's MessagingService and check three
 * things: the notifications it posts, where tapping them leads, and how FCM tokens reach the
 * driver's server. deliver builds a fresh service and calls onMessageReceived with a
 * RemoteMessage, so no real Firebase delivery takes part. posted reads the shadow
 * NotificationManager and leaves out group summaries, so each message counts once. A tap sends the
 * notification's PendingIntent, reads the intent Robolectric records on the application, and lets
 * the driver follow it to the started activity.
 */
package pl.edu.velvaro.mobilny.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.CacheStore
import app.grades.FirebaseUserModel
import app.usos.models.Lecturer
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.tests.CourseTestsFragment
import pl.edu.velvaro.mobilny.testing.visibleText
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val driver = AppDriver()
    /**
     * A getter, so the service is looked up again on each use.
     */
    private val manager get() = driver.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After
    fun tearDown() = driver.stop()

    /** Hands [data] to the app's messaging service as Firebase would deliver a data message. */
    private fun deliver(vararg data: Pair<String, String>) =
        Robolectric.buildService(MessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("184523@fcm.googleapis.com").setData(mapOf(*data)).build())

    /** The posted notifications, group summaries left out. */
    private fun posted(): List<Notification> =
        shadowOf(manager).allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    /**
     * If the extra is missing, toString on the null yields the text "null", which fails the
     * comparisons below instead of throwing.
     */
    private fun Notification.title() = extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString()
    private fun Notification.text() = extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    /** Taps [notification]: the system starts its intent, and the driver the activity it names. */
    private fun tap(notification: Notification): Intent {
        // Drains every start already recorded, so the peek below returns only the one this tap
        // causes; the loop body is empty.
        while (shadowOf(driver.application).nextStartedActivity != null) Unit
        notification.contentIntent.send()
        // Peeking leaves the intent recorded, so it can still be read after this returns.
        return shadowOf(driver.application).peekNextStartedActivity()
    }

    /** Signs [userId] in and waits until the main screen holds them as the current user. */
    private fun signIn(userId: String): MainActivity = driver.signIn(userId).also {
        // Messages are handled according to the current user, so delivering before this matches
        // would test the signed-out case.
        assertTrue(driver.waitFor { Lecturer.current()?.id == userId })
    }

    /**
     * A missing fcm_tokens array counts as no tokens registered.
     */
    private fun registeredTokens(userId: String) = (driver.server.data.get("fcm_tokens") as ArrayNode? ?: emptyList())
        .filter { it.path("user_id").asText() == userId }.map { it.path("token").asText() }

    /** The stand-in's grades with [change] made, swapped in whole while the app may be reading them. */
    private fun changeGrades(change: (ArrayNode) -> Unit) {
        driver.server.data.replace("grades", (driver.server.data.get("grades") as ArrayNode).deepCopy().also(change))
    }

    /**
     * Every grade message here names session 1 of exam report 7301, the exam the new grade rows
     * point at.
     */
    private fun gradeMessage(operation: String) = deliver("event_type" to "grades/grade", "exam_id" to "7301",
        "exam_session_number" to "1", "operation" to operation)

    @Test
    fun aGradeMessageNotifiesAndTheOpenScreenShowsTheGradeAndItsTapOpensTheGrades() {
        val main = signIn("184523")
        val home = driver.screen<DashboardFragment>(main)
        // The dashboard's new grades, one per course, newest first.
        val firstNewGrade = {
            home.requireView().findViewById<RecyclerView>(R.id.recyclerViewNewGrades)?.getChildAt(0)
                ?.findViewById<TextView>(R.id.tvNewGradeCourseName)?.text?.toString()
        }
        // The wait pins the starting state, so the later change of the first row can only come
        // from the message.
        assertTrue(driver.waitFor { firstNewGrade() == "Computer Network Security" })
        // A grader enters a grade in the exam of Distributed Systems, then changes it.
        changeGrades { it.addObject().put("user_id", "184523").put("exam_report_id", "7301").put("session_number", 1)
            .put("value_symbol", "3").put("passes", true).put("date_modified", "today 08:15:00").put("modification_author_id", "27391") }
        // The message is sent after the data change, so whatever the app fetches in response
        // already holds the new grade.
        gradeMessage("create")

        assertTrue(driver.waitFor { posted().isNotEmpty() })
        // single() also asserts that exactly one non-summary notification was posted.
        assertEquals("Your grades have changed." to "New grade 3 in Distributed Systems", posted().single().let { it.title() to it.text() })
        assertTrue(driver.waitFor { firstNewGrade() == "Distributed Systems" })

        driver.select(main, R.id.nav_grades)
        driver.screen<GradesFragment>(main)
        assertTrue(driver.waitFor { "3" in visibleText(main) })
        // Clears the create notification, so the single() checks below see only the update's.
        manager.cancelAll()
        changeGrades { grades -> (grades.first { it.path("exam_report_id").asText() == "7301" && it.path("user_id").asText() == "184523" } as ObjectNode).put("value_symbol", "3,5") }
        gradeMessage("update")
        assertTrue(driver.waitFor { posted().isNotEmpty() })
        assertEquals("Grade changed to 3,5 in Distributed Systems", posted().single().text())
        assertTrue(driver.waitFor { "3,5" in visibleText(main) })

        // The tap's intent carries the NEW_GRADE action, which is what brings the grades screen up
        // in the activity it starts.
        assertEquals("NEW_GRADE", tap(posted().single()).getStringExtra("ACTION"))
        val opened = driver.followTo(MainActivity::class.java)
        driver.screen<GradesFragment>(opened)
        assertTrue(driver.waitFor { "3,5" in visibleText(opened) })
    }

    @Test
    fun aGradeMessageForAnUnknownExamStillSaysTheGradesChanged() {
        signIn("184523")
        // Exam 9999 matches no grade, so the text falls back to the general line instead of naming
        // a course and a value.
        deliver("event_type" to "grades/grade", "exam_id" to "9999", "exam_session_number" to "1", "operation" to "update")

        assertTrue(driver.waitFor { posted().isNotEmpty() })
        assertEquals("Your grades have changed.", posted().single().text())
    }

    @Test
    fun eachNotificationsTapOpensItsOwnScreen() {
        signIn("184523")
        deliver("event_type" to "grades/grade", "exam_id" to "9999", "exam_session_number" to "1", "operation" to "update")
        assertTrue(driver.waitFor { posted().size == 1 })
        deliver("event_type" to "crstests/user_point", "node_id" to "7111", "operation" to "update")
        assertTrue(driver.waitFor { posted().size == 2 })
        // The two notifications are told apart by the tests title; everything else is taken as the
        // grade one.
        val (tests, grades) = posted().partition { it.title() == "Your test results have changed." }

        tap(grades.single())
        driver.screen<GradesFragment>(driver.followTo(MainActivity::class.java))
        tap(tests.single())
        driver.screen<CourseTestsFragment>(driver.followTo(MainActivity::class.java))
    }

    @Test
    fun anEventMessageOpensItsPageOrElseTheApp() {
        signIn("184523")
        // Text arrives as keys suffixed __en and __pl, and data__details_url gives the page that a
        // tap opens.
        deliver("event_type" to "news/article", "event_type_dict__name__en" to "News", "event_type_dict__name__pl" to "Aktualności",
            "message__en" to "The library is closed on Friday", "message__pl" to "Biblioteka w piątek nieczynna",
            "data__details_url" to "https://library.example/closed")
        assertTrue(driver.waitFor { posted().isNotEmpty() })
        val withPage = posted().single()
        assertEquals("News" to "The library is closed on Friday", withPage.title() to withPage.text())
        val browser = tap(withPage)
        // Tapping a notification that has a details URL starts a plain ACTION_VIEW of that URL.
        assertEquals(Intent.ACTION_VIEW to "https://library.example/closed", browser.action to browser.dataString)

        manager.cancelAll()
        // This message carries event_type_dict__id instead of event_type and has no details URL,
        // so it gets the general title and a tap opens the app.
        deliver("event_type_dict__id" to "dean/announcement", "message__en" to "Your application was accepted",
            "message__pl" to "Wniosek przyjęty")
        assertTrue(driver.waitFor { posted().isNotEmpty() })
        val withoutPage = posted().single()
        assertEquals("Something new is waiting for you in the app." to "Your application was accepted",
            withoutPage.title() to withoutPage.text())
        tap(withoutPage)
        driver.screen<DashboardFragment>(driver.followTo(MainActivity::class.java))
    }

    @Test
    fun aLoginCodeOpensItsScreenWithTheCodeAndItsCountdown() {
        signIn("184523")
        // Time in seconds. Issued now−30 and valid until now+90 gives a 120 s lifetime with 90 s
        // left, which is 3/4, so the bar is expected at 60–80 % of its wrapper's width.
        val now = System.currentTimeMillis() / 1000
        deliver("event_type" to "onetimecode", "data__code" to "482913", "message__en" to "Signing in to the exam platform",
            "message__pl" to "Logowanie do platformy egzaminacyjnej", "data__issued" to "${now - 30}", "data__valid_until" to "${now + 90}")

        assertTrue(driver.waitFor { posted().isNotEmpty() })
        val notification = posted().single()
        assertEquals("Signing in to the exam platform" to "482913", notification.title() to notification.text())
        tap(notification)
        val screen = driver.followTo(NewLoginCodeActivity::class.java)
        assertEquals("482913", screen.findViewById<TextView>(R.id.codeValueTextView).text.toString())
        assertEquals("Signing in to the exam platform", screen.findViewById<TextView>(R.id.operationTitleTextView).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.timerWrapView).visibility)
        // Three quarters of the code's time is left, so the bar is about three quarters wide.
        val wrap = screen.findViewById<View>(R.id.timerWrapView)
        val bar = screen.findViewById<View>(R.id.timerView)
        // Each poll idles the main looper for 500 ms, so layout passes and the countdown's delayed
        // updates run while the waiting goes on.
        assertTrue(driver.waitFor(2_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            bar.width in (wrap.width * 6 / 10)..(wrap.width * 8 / 10)
        })
    }

    @Test
    fun aSwitchedOffKindShowsNothing() {
        // Not signed in: every message is dropped.
        deliver("event_type" to "news/article", "message__en" to "Hello")
        // The lecturer is signed in after the first message, so that message arrived while nobody
        // was signed in.
        signIn("27391")
        // The mCard module is switched off in the app's config.
        deliver("event_type" to "mcard", "message__en" to "Your card is ready")
        // Grades are a student's: the lecturer gets no grade messages.
        deliver("event_type" to "grades/grade", "exam_id" to "7301", "exam_session_number" to "1", "operation" to "create")

        // The condition is never true, so this only lets time pass and queued work run, giving any
        // late notification a chance to appear; the result is ignored.
        driver.waitFor(1_000) { false }
        assertEquals(emptyList<Notification>(), posted())
    }

    @Test
    fun aTokenIsSentAfterSignInAndAgainWhenItChanges() {
        // The service exists before anyone signs in, so the first token arrives with no user.
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // The token comes before anyone signs in: it is kept and sent once the main screen starts.
        service.onNewToken("eX1a:APA91bFirst")
        signIn("184523")
        assertTrue(driver.waitFor { registeredTokens("184523") == listOf("eX1a:APA91bFirst") })

        service.onNewToken("eX1a:APA91bSecond")
        assertTrue(driver.waitFor { registeredTokens("184523") == listOf("eX1a:APA91bSecond") })
        // Once the server has the token, the cached FirebaseUserModel records it as sent.
        assertTrue(driver.waitFor { CacheStore.readByKey<FirebaseUserModel>(CacheStore.CacheKey.FIREBASE_USER)?.isSent == true })
    }

    @Test
    fun aRefusedTokenStaysUnsent() {
        signIn("184523")
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.onNewToken("not a token")

        // The server refuses this token, and the app logs the failure.
        assertTrue(driver.waitFor { ShadowLog.getLogs().any { it.msg == "FCM token not sent!" } })
        assertEquals(emptyList<String>(), registeredTokens("184523"))
        // After the refusal the cached model still records the token as not sent.
        assertFalse(CacheStore.readByKey<FirebaseUserModel>(CacheStore.CacheKey.FIREBASE_USER)!!.isSent)
    }
}
