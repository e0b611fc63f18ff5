/*
 * Robolectric tests for a signed-in student's groups screens: the term-grouped list, a group's
 * page, its meetings, calendar export, maps and mail. The helpers build on one another: groupsList
 * opens the screen, tapGroup scrolls and taps a row, labGroup opens one fixed course, and
 * allMeetings, participants and addAllMeetings act on that page. A real CalendarProvider is
 * registered so tests can create calendars and read back inserted events. Permission requests are
 * answered by updating the shadow application and then calling onRequestPermissionsResult by hand.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.view.TestItemView
import app.groups.participant.ParticipantView
import app.groups.participant.model.GroupModel
import app.mail.model.UserUsosMailModel
import com.android.providers.calendar.CalendarProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.testing.screen
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import java.time.LocalDateTime
import java.time.ZoneId

/** Taps the first group of the course [name] in the list, scrolled to it as a person would. */
internal fun AppDriver.tapGroup(list: GroupsListFragment, name: String) {
    val recycler = list.getRecyclerView()
    // Waits until the list has its GenericListAdapter before reading its items.
    assertTrue(waitFor { recycler.adapter is GenericListAdapter })
    // The safe cast skips section or other non-content items when looking for the title.
    recycler.scrollToPosition((recycler.adapter as GenericListAdapter).items.indexOfFirst { (it as? GenericListItemContent)?.title == name })
    // Scrolling binds the views only on a later layout pass, so the row is awaited before it is
    // tapped.
    assertTrue(waitFor { descendants<TestItemView>(recycler).any { it.courseName.text == name } })
    // Taps the row's container view, not the row itself.
    descendants<TestItemView>(recycler).first { it.courseName.text == name }.container.performClick()
}

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private val driver = AppDriver()
    /**
     * Registers the platform calendar provider under the calendar authority, so the app's content
     * resolver calls reach a working database.
     */
    private val calendars = Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)

    @After
    fun tearDown() = driver.stop()

    /** The student's groups screen, from the drawer, once its list shows. */
    private fun groupsList(main: MainActivity): GroupsListFragment {
        driver.select(main, R.id.nav_groups)
        val list = driver.screen<GroupsListFragment>(main)
        // At least one row means the data has arrived and been bound.
        assertTrue(driver.waitFor { descendants<TestItemView>(list.requireView()).isNotEmpty() })
        return list
    }

    /** The security lab's group page, opened from the groups list. */
    private fun labGroup(main: MainActivity): GroupFragment {
        driver.tapGroup(groupsList(main), "Computer Network Security")
        // The page is ready once its ViewModel has published a value.
        assertTrue(driver.waitFor { (screen(main) as? GroupFragment)?.viewModel?.liveData?.value != null })
        return screen(main) as GroupFragment
    }

    /** The group page's participant rows, its list scrolled down to them as a person would. */
    private fun participants(main: MainActivity): List<ParticipantView> {
        // participants is also called after coming back from another screen, so the page's data is
        // awaited again here.
        assertTrue(driver.waitFor { (screen(main) as? GroupFragment)?.viewModel?.liveData?.value != null })
        val list = descendants<ListView>(screen(main)!!.requireView()).first()
        // The list must hold more than its header views, meaning the participant rows exist.
        assertTrue(driver.waitFor { list.count > list.headerViewsCount })
        // Selecting the last item scrolls the list so the participant rows at its end get laid
        // out.
        list.setSelection(list.count - 1)
        assertTrue(driver.waitFor { descendants<ParticipantView>(list).any { it.parent === list } })
        // Only direct children of the list count; ParticipantViews nested deeper, such as the
        // lecturers shown above, are left out.
        return descendants<ParticipantView>(list).filter { it.parent === list }
    }

    private fun allMeetings(group: GroupFragment): List<View> {
        // Switches to all meetings; the default view shows only upcoming ones, which is empty for
        // a finished term.
        group.requireView().findViewById<View>(R.id.allMeetingsFilter).performClick()
        val container = group.requireView().findViewById<ViewGroup>(R.id.layoutMeetingsContainer)
        // Meeting rows are added to a plain container, so its child count is polled until they
        // appear.
        assertTrue(driver.waitFor { container.childCount > 0 })
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    /**
     * Creating calendars through the provider needs the sync-adapter flag on the URI, and access
     * decides whether the app may write to the calendar.
     */
    private fun addCalendar(name: String, access: Int) = calendars.insert(
        Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(),
        ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, "anna")
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, name)
            put(Calendars.CALENDAR_ACCESS_LEVEL, access)
        })

    private fun dialog(main: MainActivity, tag: String): AlertDialog {
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag(tag) != null })
        // Both dialogs are DialogFragments found by tag; the AlertDialog inside is returned so its
        // buttons can be pressed.
        return (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /** Taps "add all meetings", confirms, and answers the system's calendar permission request. */
    private fun addAllMeetings(main: MainActivity, group: GroupFragment, grant: Boolean) {
        allMeetings(group)
        group.requireView().findViewById<View>(R.id.imageButtonAddAllMeetings).performClick()
        val confirm = dialog(main, "askUserToConfirm")
        // The count matches the 20 meetings listed in the all-meetings view.
        assertEquals("Add 20 meetings to your calendar?", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The permission request comes only after confirmation, and Robolectric records it instead
        // of showing a prompt.
        assertTrue(driver.waitFor { shadowOf(main).lastRequestedPermission != null })
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.WRITE_CALENDAR in request.requestedPermissions)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The shadow's permission state is set first, so any permission check made while handling
        // the result sees the same answer.
        if (grant) shadowOf(driver.application).grantPermissions(*request.requestedPermissions)
        else shadowOf(driver.application).denyPermissions(*request.requestedPermissions)
        // Every requested permission gets the same answer in the result array.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { answer })
    }

    /**
     * Reads every event row ordered by start, each as five strings: calendar id, title,
     * description, start and end in milliseconds. use closes the cursor, and the sequence ends
     * when moveToNext returns false.
     */
    private fun insertedEvents(): List<List<String>> =
        driver.application.contentResolver.query(Events.CONTENT_URI,
            arrayOf(Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.DTSTART, Events.DTEND),
            null, null, Events.DTSTART)!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) (0 until 5).map { cursor.getString(it) } else null }.toList()
        }

    @Test
    fun myGroupsAreListedByTermNewestFirstAndOneOpensItsPage() {
        val main = driver.signIn("184523")
        val list = groupsList(main)

        // Every item must be a content row carrying its term section as header; any other item
        // makes the cast fail the test.
        val items = (list.getRecyclerView().adapter as GenericListAdapter).items.map { it as GenericListItemContent }
        // distinct keeps first-seen order, so this also checks that the newer term comes first.
        assertEquals(listOf("Winter semester 2025/26", "Summer semester 2024/25"),
            items.map { (it.header as GenericListItemSection).sectionTitle }.distinct())
        // Six groups fall in the newer term, so the older term's rows start further down.
        assertEquals(6, items.count { (it.header as GenericListItemSection).sectionTitle == "Winter semester 2025/26" })
        assertTrue("Laboratory, Group 3, 0700-BSK" in visibleText(main))
        // A term's heading stands above its first group only.
        val rows = descendants<TestItemView>(list.requireView())
        val layout = list.getRecyclerView().layoutManager!!
        // Only the first row of a term gets a top decoration, which holds the heading.
        assertTrue(layout.getTopDecorationHeight(rows[0]) > 0)
        assertEquals(0, layout.getTopDecorationHeight(rows[1]))

        // The older term's row lies below the first six, so tapGroup has to scroll to it.
        driver.tapGroup(list, "Applied Cryptography")
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf("Applied Cryptography", "Summer semester 2024/25", "Tomasz Wiśniewski")) })
        // The opened page knows its course unit through the COURSE_UNIT_ID argument.
        assertEquals("409950", screen(main)!!.requireArguments().getString("COURSE_UNIT_ID"))
    }

    @Test
    fun aGroupPageShowsItsCourseLecturersParticipantsAndMeetings() {
        val main = driver.signIn("184523")
        val group = labGroup(main)
        val text = visibleText(main)

        assertTrue(text.containsAll(listOf("Computer Network Security", "Laboratory, Group 3", "0700-BSK",
            "Winter semester 2025/26", "Katarzyna Lewandowska", "Participants")))
        // The term is over: no meeting is upcoming, all of its Tuesdays are there.
        assertTrue("No upcoming meetings." in text)
        val meetings = allMeetings(group)
        assertEquals(20, meetings.size)
        // meetings[0] is the earliest meeting, with its 90-minute slot.
        assertEquals("08:30-10:00", meetings[0].findViewById<TextView>(R.id.textViewTime).text.toString())
        // Only the list's direct rows count, in display order and shown surname first.
        assertEquals(listOf("Kowalczyk Anna", "Zieliński Piotr"), participants(main).map { it.nameText.text.toString() })
    }

    @Test
    fun allMeetingsGoIntoTheCalendarTheUserPicksOnceThePermissionIsGranted() {
        // The last segment of the returned URI is the new calendar's id, which the first event's
        // calendar id must match.
        val personal = addCalendar("Personal", Calendars.CAL_ACCESS_OWNER)
        addCalendar("Holidays in Poland", Calendars.CAL_ACCESS_READ)
        val main = driver.signIn("184523")
        addAllMeetings(main, labGroup(main), grant = true)

        // Only the calendars the app may write to are offered.
        val picker = dialog(main, "calendarSelection")
        assertEquals(listOf("Personal"), (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it) })
        // Picking the first and only entry starts the insert.
        picker.listView.performItemClick(null, 0, 0)

        // The insert runs in the background, so its confirmation text is awaited before the events
        // are read.
        assertTrue(driver.waitFor { "Meetings added to the calendar." in visibleText(main) })
        val events = insertedEvents()
        assertEquals(20, events.size)
        // The first meeting's local start time, converted to epoch milliseconds as DTSTART stores
        // it.
        val first = LocalDateTime.of(2025, 10, 7, 8, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The end is 90 minutes later, 90 * 60,000 = 5,400,000 ms after the start, and the
        // description holds the place with a dash.
        assertEquals(listOf(personal.lastPathSegment, "Computer Network Security - Laboratory", "Computer Centre - 3.12",
            "$first", "${first + 90 * 60_000}"), events[0])
    }

    @Test
    fun refusingTheCalendarPermissionAddsNothingAndSaysWhy() {
        addCalendar("Personal", Calendars.CAL_ACCESS_OWNER)
        val main = driver.signIn("184523")
        addAllMeetings(main, labGroup(main), grant = false)

        assertTrue(driver.waitFor { "The app has no permission to use the calendar." in visibleText(main) })
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("calendarSelection"))
        // Nothing is written even though a writable calendar exists.
        assertEquals(0, insertedEvents().size)
    }

    @Test
    fun oneMeetingGoesToTheCalendarAppOrAMap() {
        val main = driver.signIn("184523")
        val meeting = allMeetings(labGroup(main))[0]

        meeting.findViewById<View>(R.id.imageButtonCalendar).performClick()
        // peek leaves the intent queued, so nextStartedActivity can take it.
        assertTrue(driver.waitFor { shadowOf(driver.application).peekNextStartedActivity() != null })
        val insert = shadowOf(driver.application).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Computer Network Security - Laboratory", insert.getStringExtra(Events.TITLE))
        // Here the place is written with a space, where the exported event's description has a
        // dash.
        assertEquals("Computer Centre 3.12", insert.getStringExtra(Events.EVENT_LOCATION))
        val first = LocalDateTime.of(2025, 10, 7, 8, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The begin time is the same first start the calendar export uses.
        assertEquals(first, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))

        // The location button starts a geo: intent that gives the coordinates twice, once as the
        // point and once as a query with a label.
        meeting.findViewById<View>(R.id.imageButtonLocation).performClick()
        assertTrue(driver.waitFor { shadowOf(driver.application).peekNextStartedActivity() != null })
        // The space in the label is encoded as %20.
        assertEquals("geo:53.0172,18.5702?q=53.0172,18.5702(Computer%20Centre)",
            shadowOf(driver.application).nextStartedActivity.dataString)
    }

    @Test
    fun mailToTheGroupOpensTheMailScreenAddressedToIt() {
        val main = driver.signIn("184523")
        val group = labGroup(main)
        group.requireView().findViewById<View>(R.id.imageButtonGroupMail).performClick()

        assertTrue(driver.waitFor { screen(main) is UsosMailSendMessageFragment })
        // The mail screen receives the whole group as a serializable UMAIL_GROUP argument,
        // identified by course unit id and group number.
        val addressed = screen(main)!!.requireArguments().getSerializable("UMAIL_GROUP") as GroupModel
        assertEquals("418311" to "3", addressed.courseUnitId to addressed.groupNumber)
    }

    @Test
    fun aLecturerGetsMailAndAParticipantOpensTheirProfile() {
        val main = driver.signIn("184523")
        labGroup(main)
        // Searched across the whole window, because lecturers are not among the list's direct
        // participant rows.
        descendants<ParticipantView>(main.window.decorView).first { it.nameText.text == "Katarzyna Lewandowska" }
            .mailImageButton.performClick()
        // The mail method is asked for; the university's mail is the first choice.
        assertTrue(driver.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(driver.waitFor { screen(main) is UsosMailSendMessageFragment })
        val recipient = screen(main)!!.requireArguments().getSerializable("UMAIL_USER") as UserUsosMailModel
        // The recipient's user id travels in the UMAIL_USER argument.
        assertEquals("30518", recipient.id)

        // Returns to the group page before a participant is opened.
        main.supportFragmentManager.popBackStackImmediate()
        participants(main).first { it.nameText.text == "Zieliński Piotr" }.userLayout.performClick()
        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        // The profile screen gets the participant's id as USER_ID, the argument that UserViewModel
        // reads.
        assertEquals("190734", screen(main)!!.requireArguments().getString("USER_ID"))
    }
}
