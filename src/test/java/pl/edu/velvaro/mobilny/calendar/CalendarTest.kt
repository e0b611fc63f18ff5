/*
 * Exercises the calendar screen end to end under Robolectric: each test signs a user in through
 * AppDriver, opens the calendar, and checks three things: which days of a month carry a mark,
 * which entries a tapped day lists, and which intents the entry dialogs start. The helpers build
 * on each other. openCalendar yields the fragment, showMonth steps the month with the arrow
 * buttons and checks the title, grid waits for the shown month's page to be laid out, and cell,
 * markedDays and tapDay read that page by date. Every wait goes through driver.waitFor, and check
 * turns a wait that never succeeds into a failure. Expected days are offsets from today, so the
 * tests hold on any run date.
 */
package pl.edu.velvaro.mobilny.calendar

import android.app.Dialog
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.GridView
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.YearMonth
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own driver and its
     * own signed-in app.
     */
    private val driver = AppDriver()
    /**
     * Read once when the instance is made; all expected dates are counted from it, in the system
     * default zone like the dates the grid returns.
     */
    private val today = LocalDate.now()

    /**
     * Runs after every test, failed ones included, so the app the driver started is stopped each
     * time.
     */
    @After
    fun tearDown() = driver.stop()

    private fun openCalendar(userId: String): CalendarFragment {
        val main = driver.signIn(userId)
        driver.select(main, R.id.nav_calendar)
        return driver.screen<CalendarFragment>(main)
    }

    /**
     * Looked up afresh on each call, so callers see the pager inside the current calendar view.
     */
    private fun pager(calendar: CalendarFragment) =
        calendar.binding.calendarView.findViewById<ViewPager>(R.id.calendarMonthViewPager)

    /** The grid of the month on show, once its entries have loaded and it is laid out. */
    private fun grid(calendar: CalendarFragment): GridView {
        // Set inside the wait so that the page found on the last successful try is still available
        // after it.
        var grid: GridView? = null
        check(driver.waitFor {
            // The pager's pages are told apart by their tag, which holds the page position; the
            // page whose tag equals currentItem is the month on show.
            grid = descendants<GridView>(pager(calendar)).firstOrNull { it.tag == pager(calendar).currentItem }
            // Being visible with at least one child means the page's entries have arrived and its
            // cells are laid out.
            grid?.visibility == View.VISIBLE && grid!!.childCount > 0
        }) { "the month never showed" }
        // check has already thrown if no page matched, so grid is set here.
        return grid!!
    }

    /**
     * The grid adapter's items are Dates; they are converted in the system default zone so they
     * compare with today.
     */
    private fun Any.toLocalDate() = (this as Date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    private fun cell(grid: GridView, date: LocalDate): View {
        // Scans every adapter position for the date; first throws if the grid does not hold that
        // day at all.
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it).toLocalDate() == date }
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one: position 12 with firstVisiblePosition 7 is child 5.
        return grid.getChildAt(position - grid.firstVisiblePosition)
    }

    /** The days of the shown month whose cells carry an entry's mark. */
    private fun markedDays(grid: GridView, month: YearMonth): Set<LocalDate> =
        (0 until grid.childCount).map { grid.getChildAt(it) }.filter {
            // A visible icon1 is the mark an entry puts on its day, and only laid-out cells are
            // looked at. The grid also holds days of the neighbouring months, so these are dropped
            // after the mark check.
            it.findViewById<View>(R.id.icon1).visibility == View.VISIBLE
        }.map { grid.adapter.getItem(grid.getPositionForView(it)).toLocalDate() }.filter { YearMonth.from(it) == month }.toSet()

    /** Goes to the day's month, taps the day and returns the names of the entries listed. */
    private fun tapDay(calendar: CalendarFragment, date: LocalDate): List<String> {
        // Reaching the day's month first makes sure its cell is among the grid's children.
        showMonth(calendar, YearMonth.from(date))
        val grid = grid(calendar)
        val view = cell(grid, date)
        // The click goes through the grid's item-click path with the cell's own position, as a tap
        // on the cell would.
        grid.performItemClick(view, grid.getPositionForView(view), 0)
        val list = calendar.binding.listView
        // Waits until every row the adapter reports is laid out. A day with no entries passes with
        // zero of each, which is how an empty day returns an empty list.
        check(driver.waitFor { list.adapter != null && list.childCount == list.adapter!!.itemCount })
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemName).text.toString() }
    }

    /**
     * Only rows already laid out are searched, and first throws if none has the name, so tapDay
     * must run before this.
     */
    private fun entryRow(calendar: CalendarFragment, name: String): View {
        val list = calendar.binding.listView
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemName).text.toString() == name }
    }

    /** Goes to the month with the arrows, as a user does. */
    private fun showMonth(calendar: CalendarFragment, month: YearMonth) {
        val view = calendar.binding.calendarView
        // Calendar.MONTH counts from zero, hence the plus one: a displayedMonth in January gives
        // month 1.
        val shown = { YearMonth.of(view.displayedMonth.get(java.util.Calendar.YEAR), view.displayedMonth.get(java.util.Calendar.MONTH) + 1) }
        // Each pass clicks at most one arrow, towards the target month, and none once it is
        // reached. Up to 24 months away can be reached; anything further leaves the title check
        // below to fail.
        repeat(24) {
            if (shown() < month) view.findViewById<View>(R.id.calendarNextMonth).performClick()
            if (shown() > month) view.findViewById<View>(R.id.calendarPreviousMonth).performClick()
        }
        // java.sql.Date.valueOf gives local midnight of the month's first day, and "LLLL" is the
        // stand-alone month name, formatted in the default locale.
        val title = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(java.sql.Date.valueOf(month.atDay(1)))
        assertEquals(title, calendar.binding.calendarView.findViewById<TextView>(R.id.calendarMonthTitle).text.toString())
    }

    private fun nextStartedIntent(): Intent {
        var intent: Intent? = null
        // Robolectric hands out each started intent once, oldest first, so each call takes the
        // next intent the app started and later calls do not see it again.
        check(driver.waitFor { intent = shadowOf(driver.application).nextStartedActivity; intent != null })
        return intent!!
    }

    private fun dialog(): Dialog {
        // Waits for a dialog that is showing, not just created, and returns the latest one, so a
        // newer dialog always replaces an older reference.
        check(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * datesUntil leaves out its end, so one day is added to include the end date: today minus 2 to
     * today plus 6 gives 9 days.
     */
    private fun daysBetween(from: LocalDate, to: LocalDate) = from.datesUntil(to.plusDays(1)).toList()

    @Test
    fun monthShowsThePickedFacultysCalendarWithMyRegistrationsAndEvents() {
        val calendar = openCalendar("201764")
        // The wait's result is not checked; the next assertion fails instead if the faculty name
        // never arrives.
        driver.waitFor { calendar.binding.textViewFacultyText.text.isNotEmpty() }
        assertEquals("Faculty of Mathematics and Computer Science", calendar.binding.textViewFacultyText.text.toString())
        // The faculty's days, its rounds, the exam registration and the personal events, as the
        // stand-in's data puts them, fall on these days.
        val month = YearMonth.from(today)
        // One day twenty back plus nine days around today, kept only within the current month
        // because markedDays reads only that month. If today is the 5th, the day twenty back falls
        // in the previous month and drops out.
        val expected = (listOf(today.minusDays(20)) + daysBetween(today.minusDays(2), today.plusDays(6)))
            .filter { YearMonth.from(it) == month }.toSet()
        assertEquals(expected, markedDays(grid(calendar), month))
        val todays = tapDay(calendar, today)
        // Compared as sets, so the order of the list does not matter.
        assertEquals(setOf("Dean's hours", "Elective classes, summer semester", "Exam, first date", "Thesis consultation"), todays.toSet())

        // The user picks their other faculty: its own day replaces the first faculty's.
        calendar.binding.facultySelector.performClick()
        // The selector's radio buttons are matched by their label.
        descendants<RadioButton>(calendar.binding.radioGroup).first { it.text == "Faculty of Physics" }.performClick()
        assertEquals("Faculty of Physics", calendar.binding.textViewFacultyText.text.toString())
        val physics = tapDay(calendar, today)
        // The personal event stays after the switch while the first faculty's own day goes.
        assertTrue("Physics Faculty Day" in physics && "Dean's hours" !in physics && "Thesis consultation" in physics)
    }

    @Test
    fun myRegistrationsShowTheRoundsOfAllMyFaculties() {
        val calendar = openCalendar("201764")
        // Waits for the first month to load before the source is switched.
        grid(calendar)
        calendar.binding.facultySelector.performClick()
        descendants<RadioButton>(calendar.binding.radioGroup).first { it.text == "My registrations" }.performClick()
        assertEquals("My registrations", calendar.binding.textViewFacultyText.text.toString())

        // Today lists only this round.
        assertEquals(listOf("Elective classes, summer semester"), tapDay(calendar, today))
        // Both faculties' rounds and the token round, and no faculty days.
        assertEquals(setOf("Elective classes, summer semester", "Physical education"), tapDay(calendar, today.plusDays(1)).toSet())
        assertEquals(setOf("Elective classes, summer semester", "Physics laboratory"), tapDay(calendar, today.plusDays(3)).toSet())
    }

    @Test
    fun anotherMonthLoadsWhenShownWithItsEntryTypesColours() {
        val calendar = openCalendar("184523")
        grid(calendar)
        // The winter break lies two or three months ahead, beyond the months loaded at the start.
        val breakDays = daysBetween(today.plusDays(70), today.plusDays(72))
        // The range may cross a month end, so only its days in the first day's month are expected
        // as marks.
        val month = YearMonth.from(breakDays.first())
        showMonth(calendar, month)
        val grid = grid(calendar)
        assertEquals(breakDays.filter { YearMonth.from(it) == month }.toSet(), markedDays(grid, month))
        // A break named the winter holidays is told apart in the public holidays' colour.
        val label = cell(grid, breakDays.first()).findViewById<TextView>(R.id.dateLabel)
        // The literal is a Long in Kotlin; toInt gives the same signed ARGB int that
        // currentTextColor returns.
        assertEquals(0xFFE53935.toInt(), label.currentTextColor)
        assertEquals(listOf("Winter break"), tapDay(calendar, breakDays.first()))
        // The row shows the entry's type name under the entry.
        assertEquals("Public holiday", entryRow(calendar, "Winter break").findViewById<TextView>(R.id.itemType).text.toString())
    }

    @Test
    fun monthWithoutEntriesShowsNoMarksAndAnEmptyDay() {
        val calendar = openCalendar("184523")
        grid(calendar)
        // Nothing in the data lies more than twenty days back.
        val month = YearMonth.from(today.minusDays(21)).minusMonths(1)
        showMonth(calendar, month)
        assertEquals(emptySet<LocalDate>(), markedDays(grid(calendar), month))
        // Every month has a 10th, so the tap always finds a cell.
        assertEquals(emptyList<String>(), tapDay(calendar, month.atDay(10)))
    }

    @Test
    fun refusedCallLeavesTheMonthEmptyAndSaysSo() {
        val calendar = openCalendar("184523")
        grid(calendar)
        // Each refused load says so in a snackbar of its own, and Material holds one that waits behind
        // another only weakly, so that a collection can drop it: the pages beside the next month finish
        // loading first, and then a single page is refused.
        val month = YearMonth.from(today).plusMonths(4)
        // Stops one month ahead of today and waits until exactly the three pages tagged 11, 12 and
        // 13 are visible, so their loads finish before the server changes.
        showMonth(calendar, month.minusMonths(3))
        assertTrue(driver.waitFor { descendants<GridView>(pager(calendar)).filter { it.visibility == View.VISIBLE }.map { it.tag }.toSet() == setOf(11, 12, 13) })
        // The faculty goes from the server: its calendar is refused for the months still to load.
        (driver.server.data.path("faculties") as ArrayNode).removeAll { it.path("id").asText() == "0700000" }
        // One month on, only the page after it loads, and only its last month is new: [month].
        showMonth(calendar, month.minusMonths(2))
        // The text is read from resources, so the check follows the app's own string.
        val message = driver.application.getString(R.string.message_response_error)
        // visibleText covers the snackbar as well as the screen.
        assertTrue(driver.waitFor { message in visibleText(calendar.requireActivity()) })
        showMonth(calendar, month)
        // The refused month shows no marks once it is reached.
        assertEquals(emptySet<LocalDate>(), markedDays(grid(calendar), month))
    }

    @Test
    fun entryDialogAddsTheEntryToThePhonesCalendar() {
        val calendar = openCalendar("184523")
        // The returned names are not needed; the call brings up the day's list.
        tapDay(calendar, today)
        entryRow(calendar, "Dean's hours").performClick()
        val dialog = dialog()
        assertEquals("Dean's hours", dialog.findViewById<TextView>(R.id.textViewActivityName).text.toString())
        // Compared as text, so the exact apostrophe character matters.
        assertEquals("Dean’s day off", dialog.findViewById<TextView>(R.id.textViewActivityDescription).text.toString())

        dialog.findViewById<View>(R.id.imageButtonAddMeeting).performClick()
        val insert = nextStartedIntent()
        // An insert into the phone's calendar events, titled with the entry and beginning at local
        // midnight of today.
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Dean's hours", insert.getStringExtra(CalendarContract.Events.TITLE))
        val midnight = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(midnight, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        // The dialog keeps its entry when the screen turns.
        driver.controller!!.recreate()
        assertEquals("Dean's hours", dialog().findViewById<TextView>(R.id.textViewActivityName).text.toString())
    }

    @Test
    fun personalEventDialogAddsItToTheCalendarAndOpensItsPlace() {
        val calendar = openCalendar("184523")
        tapDay(calendar, today)
        entryRow(calendar, "Thesis consultation").performClick()
        // A var, because the second entry's dialog replaces it below.
        var dialog = dialog()
        assertEquals("14:00 - 15:30", dialog.findViewById<TextView>(R.id.eventDate).text.toString())
        assertEquals("ul. Chopina 12/18", dialog.findViewById<TextView>(R.id.addressLocation).text.toString())

        dialog.findViewById<View>(R.id.buttonCalendar).performClick()
        val insert = nextStartedIntent()
        assertEquals("Thesis consultation", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Toruń, ul. Chopina 12/18", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        val start = today.atTime(14, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals(start, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        dialog.findViewById<View>(R.id.buttonLocation).performClick()
        // With coordinates, the geo URI uses them both as the point and in the query, followed by
        // the encoded location as a label.
        assertEquals("geo:53.0138,18.6077?q=53.0138,18.6077(Toru%C5%84%2C%20ul.%20Chopina%2012%2F18)", nextStartedIntent().data.toString())
        // Closed before the list below is tapped again.
        dialog.dismiss()

        // An event with an address and no coordinates is searched for by its address.
        tapDay(calendar, today.plusDays(2))
        entryRow(calendar, "Career fair").performClick()
        dialog = dialog()
        dialog.findViewById<View>(R.id.buttonLocation).performClick()
        // Without coordinates the point is 0,0 and only the query carries the location.
        assertEquals("geo:0,0?q=Toru%C5%84%2C%20ul.%20Gagarina%2011", nextStartedIntent().data.toString())
    }

    @Test
    fun notificationNamingTheCalendarOpensIt() {
        driver.signIn("184523")
        // The extras name the calendar as a notification's data does; the screen that opens must
        // then be the calendar fragment.
        val main = driver.start(MainActivity::class.java, Intent(driver.application, MainActivity::class.java)
            .putExtra("event_type", "events2/statement").putExtra("data__is_calendar", "true"))
        val calendar = driver.screen<CalendarFragment>(main)
        // A marked cell for today shows that the month also loaded its entries.
        assertTrue(cell(grid(calendar), today).findViewById<View>(R.id.icon1).visibility == View.VISIBLE)
    }
}
