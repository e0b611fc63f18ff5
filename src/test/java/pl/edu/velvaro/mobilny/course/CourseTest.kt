/*
 * Robolectric tests of a course's page, reached as a student would reach it: from My groups,
 * through a group, to its course. openCourse waits for the group's and the course's view models to
 * load before returning the CourseFragment. The tests then read visible texts and binding views,
 * tap rows and buttons, and check where each tap leads: the next fragment and its arguments, or
 * the intent handed to another app. Timetable rows are read as the flat run of texts after the
 * week chooser. The expected week label comes from the same Monday-to-Sunday rule the screen uses.
 */
package pl.edu.velvaro.mobilny.course

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.mail.model.UserUsosMailModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.GroupsModule.tapGroup
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.testing.screen
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import java.time.DayOfWeek
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    /**
     * JUnit builds a fresh instance for each test, so each test starts with its own driver and
     * data.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /** A course's page as the student reaches it: my groups, the group, its course. */
    private fun openCourse(main: MainActivity, name: String = "Computer Network Security"): CourseFragment {
        driver.select(main, R.id.nav_groups)
        driver.tapGroup(driver.screen<GroupsListFragment>(main), name)
        // The as? cast keeps the wait polling while the previous fragment is still on screen.
        assertTrue(driver.waitFor { (screen(main) as? GroupFragment)?.viewModel?.liveData?.value != null })
        // The class-type container on the group page is the link to its course.
        screen(main)!!.requireView().findViewById<View>(R.id.classTypeContainer).performClick()
        assertTrue(driver.waitFor { (screen(main) as? CourseFragment)?.viewModel?.liveData?.value != null })
        return screen(main) as CourseFragment
    }

    private fun weekOf(date: LocalDate): String {
        // with(MONDAY) stays inside the ISO week, so a Sunday goes back six days. The label then
        // runs from that Monday to the Sunday six days later.
        val monday = date.with(DayOfWeek.MONDAY)
        return "$monday – ${monday.plusDays(6)}"
    }

    private fun classes(course: CourseFragment): List<String> =
        visibleText(course.requireActivity()).dropWhile { it != "Pick a week" }.drop(2)

    private fun activityRow(course: CourseFragment, classType: String): View =
        descendants<TextView>(course.binding.layoutTimetableContainer).first { it.text == classType }.parent.parent as View

    @Test
    fun theCoursesClassesShowForThisWeekNextWeekAndAPickedWeek() {
        val main = driver.signIn("184523")
        val course = openCourse(main)
        // Each class reads as day, time, type, group, room and building, flattened in display
        // order.
        val week = listOf("Tuesday", "08:30-10:00", "Laboratory", "Group 3", "Room 3.12", "Computer Centre",
            "Thursday", "08:30-10:00", "Lecture", "Group 1", "Room 0.03", "Faculty of Mathematics and Computer Science")
        assertTrue(visibleText(main).containsAll(listOf("Classes", "This week", weekOf(LocalDate.now()))))
        assertTrue(course.binding.timetableChooserWeek.isSelected)
        assertEquals(week, classes(course))

        course.binding.timetableChooserNextWeek.performClick()
        assertTrue(driver.waitFor { weekOf(LocalDate.now().plusWeeks(1)) in visibleText(main) })
        assertTrue(course.binding.timetableChooserNextWeek.isSelected)
        // The same rows in the next week show that the classes repeat weekly.
        assertEquals(week, classes(course))

        course.binding.timetableChooserAnotherWeek.performClick()
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag("datePicker") != null })
        // The picker is found by its fragment tag. Its dialog must be a DatePickerDialog.
        val picker = (main.supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog
        val picked = LocalDate.now().plusWeeks(5)
        // Android's date picker months are zero-based, so a LocalDate month 6 is passed as 5.
        picker.updateDate(picked.year, picked.monthValue - 1, picked.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(driver.waitFor { weekOf(picked) in visibleText(main) })
        assertTrue(course.binding.timetableChooserAnotherWeek.isSelected)
        // Five weeks ahead still gives the same weekly classes, and the Another week tab is
        // selected.
        assertEquals(week, classes(course))
    }

    @Test
    fun aCourseWithNoClassesInTheWeekSaysSo() {
        // Applied Cryptography's lecture has no weekly classes in the stand-in's data.
        val main = driver.signIn("184523")
        val course = openCourse(main, "Applied Cryptography")

        assertTrue(visibleText(main).containsAll(listOf("Pick a week", weekOf(LocalDate.now()), "No classes in this week.")))
        // An empty container confirms that no class row was inflated beside the message.
        assertEquals(0, course.binding.layoutTimetableContainer.childCount)
    }

    @Test
    fun theDescriptionShowsOnceShortUntilMoreIsTapped() {
        val main = driver.signIn("184523")
        val course = openCourse(main)
        val description = "Threats to computer networks and the ways to defend against them: cryptography in network protocols, " +
            "firewalls, intrusion detection, wireless network security and securing services. In the laboratory students " +
            "configure firewalls and VPNs and analyse network traffic."
        // Visibility is listed in a fixed order: full text, short text, More button.
        val shown = { listOf(course.binding.textViewCourseDescription, course.binding.textViewCourseDescriptionShort, course.binding.btnMoreDescription).map { it.isShown } }
        // The full and short views share the text, but only one of them is shown at a time.
        assertEquals(1, visibleText(main).count { it == description })
        assertEquals(listOf(false, true, true), shown())
        // The short form is capped at three lines.
        assertEquals(3, course.binding.textViewCourseDescriptionShort.maxLines)

        course.binding.btnMoreDescription.performClick()
        // The steps of 100 let a delayed change show within the wait.
        assertTrue(driver.waitFor(clockStepMs = 100) { shown() == listOf(true, false, false) })
        course.binding.textViewCourseDescription.performClick()
        assertTrue(driver.waitFor(clockStepMs = 100) { shown() == listOf(false, true, true) })
    }

    @Test
    fun theHomepageOpensInTheBrowser() {
        val main = driver.signIn("184523")
        val course = openCourse(main)
        assertTrue("https://www.mat.unadwislanski.edu.pl/bsk/" in visibleText(main))

        course.binding.layoutHomepageContainer.performClick()
        // Only the first started intent is read, and it must be the browser view of the homepage.
        val browse = shadowOf(driver.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://www.mat.unadwislanski.edu.pl/bsk/", browse.dataString)
    }

    @Test
    fun theFacultyOpensItsUnitPage() {
        val main = driver.signIn("184523")
        openCourse(main).binding.facultyNameContainer.performClick()

        assertTrue(driver.waitFor { screen(main) is UnitFragment })
        // The faculty's unit id travels in the UNIT_ID argument.
        assertEquals("0700000", screen(main)!!.requireArguments().getString("UNIT_ID"))
    }

    @Test
    fun aClassOpensItsGroupWhoseParticipantsAreRefusedToOthers() {
        // The student does not attend the lecture group: the stand-in refuses its participants.
        val main = driver.signIn("184523")
        activityRow(openCourse(main), "Lecture").findViewById<View>(R.id.layoutClassType).performClick()

        assertTrue(driver.waitFor { (screen(main) as? GroupFragment)?.viewModel?.liveData?.value != null })
        // The lecture row's group id travels as COURSE_UNIT_ID.
        assertEquals("418312", screen(main)!!.requireArguments().getString("COURSE_UNIT_ID"))
        assertTrue(driver.waitFor { visibleText(main).containsAll(listOf("Lecture, Group 1", "Katarzyna Lewandowska")) })
        // Neither the Participants header nor a participant's name is visible, so the refused list
        // was not shown.
        assertTrue("Participants" !in visibleText(main))
        assertTrue("Zieliński Piotr" !in visibleText(main))
    }

    @Test
    fun aLecturerOpensTheirProfile() {
        val main = driver.signIn("184523")
        val course = openCourse(main)
        // The first lecturer row opens that lecturer's profile.
        course.binding.layoutLecturersContainer.getChildAt(0).findViewById<View>(R.id.layoutUser).performClick()

        assertTrue(driver.waitFor { screen(main) is UserDisplayFragment })
        assertEquals("30518", screen(main)!!.requireArguments().getString("USER_ID"))
    }

    @Test
    fun mailToALecturerOpensTheMailScreenForThem() {
        val main = driver.signIn("184523")
        val course = openCourse(main)
        course.binding.layoutCoordinatorsContainer.getChildAt(0).findViewById<View>(R.id.imageButtonUserMail).performClick()
        // The mail button asks for confirmation first. The positive button goes on to the mail
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(driver.waitFor { screen(main) is UsosMailSendMessageFragment })
        // The argument is compared with a model holding the expected name and user id.
        assertEquals(UserUsosMailModel("Katarzyna Lewandowska", "30518"),
            screen(main)!!.requireArguments().getSerializable("UMAIL_USER"))
    }

    @Test
    fun aClassGoesToTheCalendarAppOrAMap() {
        val main = driver.signIn("184523")
        val lab = activityRow(openCourse(main), "Laboratory")

        lab.findViewById<View>(R.id.imageButtonCalendar).performClick()
        val insert = shadowOf(driver.application).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals("Computer Network Security - Laboratory, Group 3", insert.getStringExtra(CalendarContract.Events.TITLE))
        // The location is built as the building, a dash, then the room number.
        assertEquals("Computer Centre - 3.12", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))

        lab.findViewById<View>(R.id.imageButtonLocation).performClick()
        // The coordinates appear both as the map centre and in the q query. The building name in
        // parentheses has its space encoded as %20.
        assertEquals("geo:53.0172,18.5702?q=53.0172,18.5702(Computer%20Centre)",
            shadowOf(driver.application).nextStartedActivity.dataString)
    }
}
