/*
 * Checks how the lab class with unit id "418311" appears once its weekday is set to today. It
 * covers the lab's room and building on the dashboard and timetable rows, and the details dialog
 * with its calendar, map and group actions. It also checks that the dialog survives an activity
 * recreate and that the timetable opens on today's tab. Each test edits the StubApiServer's JSON
 * before signing in, then waits for the lab's row with labRow before touching it.
 */
package pl.edu.velvaro.mobilny.timetable

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import app.timetable.views.TimetableActivityView
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    /**
     * A new driver and server for each test method, since JUnit creates a new instance for each.
     */
    private val driver = AppDriver()

    /**
     * Stops the server and clears app singletons after each test.
     */
    @After
    fun tearDown() = driver.stop()

    /**
     * The stand-in repeats classes by weekday: the Tuesday security lab (08:30-10:00, room 3.12 of
     * the Computer Centre) is moved to today.
     */
    private fun moveLabToToday() {
        // ISO weekday numbers run from 1 for Monday to 7 for Sunday; this must run before signIn
        // so the first load already places the lab today.
        val lab = driver.server.data.path("weekly_classes").first { it.path("unit_id").asText() == "418311" }
        (lab as ObjectNode).put("weekday", LocalDate.now().dayOfWeek.value)
    }

    /** The row of the security lab in [view]'s tree, once it shows. */
    private fun labRow(view: () -> View): TimetableActivityView {
        // The view is passed as a function so each poll reads the current tree; the row is then
        // looked up again once it shows.
        assertTrue(driver.waitFor { descendants<TimetableActivityView>(view()).any { "Computer Network Security" in it.binding.textViewCourseName.text } })
        return descendants<TimetableActivityView>(view()).first { "Computer Network Security" in it.binding.textViewCourseName.text }
    }

    @Test
    fun classRowsOnTheDashboardAndTheTimetableNameTheirBuilding() {
        moveLabToToday()
        val main = driver.signIn("184523")
        // The dashboard row names the room and the building in one text.
        val home = driver.screen<DashboardFragment>(main)
        assertEquals("Room 3.12, Building Computer Centre", labRow { home.binding.timetableLayout }.binding.textViewRoomNumber.text.toString())

        driver.select(main, R.id.nav_schedule)
        val timetable = driver.screen<TimetableFragment>(main)
        // The timetable's row uses the same wording.
        assertEquals("Room 3.12, Building Computer Centre", labRow { timetable.requireView() }.binding.textViewRoomNumber.text.toString())
    }

    @Test
    fun aClassOnTheTimetableOpensItsDetailsWithCalendarMapAndGroup() {
        moveLabToToday()
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_schedule)
        val timetable = driver.screen<TimetableFragment>(main)
        labRow { timetable.requireView() }.performClick()
        // The details dialog is added after the click and is found by its tag.
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag("timetableEntry") != null })
        val details = (main.supportFragmentManager.findFragmentByTag("timetableEntry") as TimetableEntryDialogFragment).dialog!!
        assertEquals("Computer Centre", details.findViewById<TextView>(R.id.textViewBuildingName).text.toString())
        assertEquals("ul. Gagarina 13, 87-100 Toruń", details.findViewById<TextView>(R.id.textViewAddress).text.toString())

        // Today's class at 08:30 goes into the phone's calendar.
        details.findViewById<View>(R.id.imageButtonAddMeeting).performClick()
        // The calendar button starts an insert intent whose location joins the building name and
        // the room number.
        val insert = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Computer Centre - 3.12", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // Today at 08:30 in the device's zone, in epoch milliseconds; the default of 0 makes a
        // missing extra fail.
        val start = LocalDate.now().atTime(8, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(start, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        details.findViewById<View>(R.id.imageButtonLocation).performClick()
        // The location button opens a geo URI with the Computer Centre's coordinates, repeated in
        // the query with the building name, its space encoded as %20.
        assertEquals("geo:53.0172,18.5702?q=53.0172,18.5702(Computer%20Centre)", shadowOf(main).nextStartedActivity.dataString)

        // The panel opens the GroupFragment with the unit id and group number as string arguments,
        // compared as one pair.
        details.findViewById<View>(R.id.timetablePanel).performClick()
        val group = driver.screen<GroupFragment>(main).requireArguments()
        assertEquals("418311" to "3", group.getString("COURSE_UNIT_ID") to group.getString("GROUP_NUMBER"))
    }

    @Test
    fun aClassesDetailsStayWhenTheScreenTurns() {
        moveLabToToday()
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_schedule)
        labRow { driver.screen<TimetableFragment>(main).requireView() }.performClick()
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag("timetableEntry") != null })

        // recreate destroys the activity and builds a new MainActivity as a rotation would; the
        // dialog fragment comes back under its tag with its dialog rebuilt.
        val turned = driver.controller!!.recreate().get() as MainActivity
        assertTrue(driver.waitFor { (turned.supportFragmentManager.findFragmentByTag("timetableEntry") as? TimetableEntryDialogFragment)?.dialog != null })
        val details = (turned.supportFragmentManager.findFragmentByTag("timetableEntry") as TimetableEntryDialogFragment).dialog!!
        assertEquals("Computer Network Security", details.findViewById<TextView>(R.id.textViewCourseName).text.toString())
        assertEquals("Computer Centre", details.findViewById<TextView>(R.id.textViewBuildingName).text.toString())
    }

    @Test
    fun timetableShowsTodaysClassesOnTheirWeekdaysTab() {
        moveLabToToday()
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_schedule)

        val fragment = driver.screen<TimetableFragment>(main)
        // Called only to wait until the lab's row shows.
        labRow { fragment.requireView() }
        // The pager's page index is the ISO weekday minus one, so Monday is page 0 and Sunday is
        // page 6.
        assertEquals(LocalDate.now().dayOfWeek.value - 1, fragment.pageLayout.pager.currentItem)
        // Each weekday's name shows whole on its tab, on one line.
        val tabs = descendants<TextView>(fragment.requireView().findViewById(R.id.tabsLayout))
        // Seven tabs, each laid out on a single line.
        assertEquals(List(7) { 1 }, tabs.map { it.lineCount })
    }
}
