/*
 * Drives the signed-in app through its places screens under Robolectric and checks what they show
 * and which activities they start: the university map with its faculty filter, a building's sheet,
 * building and room pages, and unit pages. Each test signs user "184523" in through AppDriver. It
 * reaches a screen through drawer items, marker taps or clicks on views, and waits for loaded text
 * with the shows helper. Several tests edit the JSON data held by the driver's StubApiServer. They
 * edit it before sign-in so the first load sees the change, or after a screen has loaded so a
 * later request gets a different answer.
 */
package pl.edu.velvaro.mobilny.places

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.grades.card.CourseGradeView
import app.grades.card.GradeExpandableCard
import app.timetable.views.TimetableActivityView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.buildings.BuildingFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import pl.edu.velvaro.mobilny.testing.visibleText
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own AppDriver
     * and StubApiServer, with tokens cleared and no current lecturer.
     */
    private val driver = AppDriver()

    /**
     * Runs the looper a little so pending work finishes in this test, stops the server, and
     * forgets the Picasso and Snackbar singletons before the next test.
     */
    @After
    fun tearDown() = driver.stop()

    /**
     * True once every given text is the whole text of some visible TextView at the same time; it
     * runs the main looper for up to ten seconds and returns false rather than throwing, so
     * callers assert its result.
     */
    private fun shows(main: MainActivity, vararg texts: String) =
        driver.waitFor { visibleText(main).containsAll(texts.toList()) }

    /** The screen the app shows now, once it is a [F] with its view. */
    private inline fun <reified F : Fragment> next(main: MainActivity): F = driver.screen(main)

    /**
     * Opens the map from the drawer and waits until at least one building has a marker, since
     * markers are placed after the buildings arrive; a building without one keeps a null value in
     * markers.
     */
    private fun openMap(main: MainActivity): UniversityMapFragment {
        driver.select(main, R.id.nav_map)
        val map = next<UniversityMapFragment>(main)
        assertTrue(driver.waitFor { map.markers.orEmpty().values.any { it != null } })
        return map
    }

    private fun tapMarker(map: UniversityMapFragment, buildingId: String) {
        // Throws when no building has that id or when its marker is null.
        map.googleMap!!.performMarkerClick(map.markers!!.entries.first { it.key.id == buildingId }.value!!)
    }

    @Test
    fun theMapShowsLocatedBuildingsAndFiltersThemByMyFaculty() {
        val main = driver.signIn("184523")
        val map = openMap(main)

        // The index holds the University Library too, but without coordinates it gets no marker.
        assertEquals(setOf("WMI", "CI", "CHEM", "REK"), map.markers!!.filterValues { it != null }.keys.map { it.id }.toSet())
        // The map's own marker count matches the four non-null entries.
        assertEquals(4, map.googleMap!!.markers.size)
        val choices = descendants<RadioButton>(map.binding.radioGroup)
        assertEquals(listOf("All buildings", "Faculty of Mathematics and Computer Science"), choices.map { it.text.toString() })

        // Each filter change taps the card first and then a radio button; the chosen faculty's
        // name then shows on the card.
        map.binding.cardView.performClick()
        choices[1].performClick()
        assertEquals("Faculty of Mathematics and Computer Science", map.binding.textViewFacultyText.text.toString())
        // The other two buildings keep their entries in markers, only hidden.
        assertEquals(setOf("WMI", "CI"), map.markers!!.filterValues { it!!.isVisible }.keys.map { it.id }.toSet())
        // The camera centres on the midpoint of the two shown buildings: (53.0186 + 53.0172) / 2 =
        // 53.0179 and (18.5664 + 18.5702) / 2 = 18.5683, within 0.0001.
        val centre = map.googleMap!!.cameraPosition.target
        assertEquals((53.0186 + 53.0172) / 2, centre.latitude, 1e-4)
        assertEquals((18.5664 + 18.5702) / 2, centre.longitude, 1e-4)
        map.binding.cardView.performClick()
        choices[0].performClick()
        // Choosing "All buildings" shows all four markers again.
        assertEquals(4, map.markers!!.values.count { it!!.isVisible })
    }

    @Test
    fun aMarkerShowsItsBuildingsSheetWhosePhoneDialsAndNavigateStartsTheMapsApp() {
        val main = driver.signIn("184523")
        val map = openMap(main)
        tapMarker(map, "CI")

        // The sheet for CI lists its name, address, phone with its label, its units and both
        // buttons.
        assertTrue(shows(main, "Computer Centre", "ul. Gagarina 13, 87-100 Toruń", "+48 56 611 27 00", "Help desk",
            "Faculty of Mathematics and Computer Science", "University of the Vistula Region", "Details", "Navigate"))
        // The first phone row starts a dial intent whose URI, past its scheme, is the number; the
        // pair checks action and number in one assertion.
        map.binding.layoutPhoneNumbers.getChildAt(0).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "+48 56 611 27 00", dial.action to dial.data!!.schemeSpecificPart)

        map.binding.buttonNavigate.performClick()
        val navigation = shadowOf(main).nextStartedActivity
        // Navigation goes to CI's coordinates, and the intent names the Google Maps package.
        assertEquals("google.navigation:q=53.0172,18.5702", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.`package`)
    }

    @Test
    fun buildingDetailsFilterItsRoomsAndARoomWithNoClassesTodayOpens() {
        (driver.server.data.path("buildings").first { it.path("id").asText() == "WMI" } as ObjectNode).put("erp_id", "B-0712")
        val main = driver.signIn("184523")
        tapMarker(openMap(main), "WMI")
        // The Details button belongs to the map's sheet and is found through the activity.
        main.findViewById<View>(R.id.buttonDetails).performClick()
        val building = next<BuildingFragment>(main)
        assertTrue(shows(main, "ul. Chopina 12/18, 87-100 Toruń", "+48 56 611 33 00", "Reception",
            "Faculty of Mathematics and Computer Science"))
        // The stand-in's API version serves the ERP id, so the building asks for it.
        assertEquals("B-0712", building.viewModel.liveData.value!!.erpId)

        // Both views are looked up in the building fragment's own view.
        val search = building.requireView().findViewById<EditText>(R.id.searchField)
        val rooms = building.requireView().findViewById<RecyclerView>(R.id.list)
        // A prefix that no room has leaves the list empty.
        search.setText("9.")
        assertEquals(0, rooms.adapter!!.itemCount)
        // Three rooms match "0."; the wait covers both the adapter and the layout of their rows.
        search.setText("0.")
        assertTrue(driver.waitFor { rooms.childCount == 3 })
        assertTrue(visibleText(main).containsAll(listOf("0.03", "0.04", "0.10")))

        // The lecture hall has no classes on any day.
        rooms.getChildAt(2).performClick()
        // The third row, room 0.10, opens its timetable.
        val room = next<RoomTimetableFragment>(main)
        assertTrue(shows(main, "Room 0.10", "No classes on this day."))
        // No class rows are drawn for it.
        assertTrue(descendants<TimetableActivityView>(room.requireView()).isEmpty())
    }

    @Test
    fun aClassesRoomOpensTheRoomsTimetableWithItsBuildingAndEquipment() {
        // The stand-in repeats classes by weekday: the Tuesday security lab is moved to today.
        val lab = driver.server.data.path("weekly_classes").first { it.path("unit_id").asText() == "418311" }
        (lab as ObjectNode).put("weekday", LocalDate.now().dayOfWeek.value)
        // Signs in after the edit so the dashboard's first load already has the lab today.
        val main = driver.signIn("184523")
        // The home screen is whatever fragment the container holds; its class rows appear only
        // after their data loads.
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(driver.waitFor { descendants<TimetableActivityView>(home.requireView()).isNotEmpty() })
        descendants<TimetableActivityView>(home.requireView())
            .first { "Computer Network Security" in it.binding.textViewCourseName.text }.performClick()
        // The class details are a dialog fragment tagged "timetableEntry", added after the click;
        // tapping its room number leads to the room's timetable.
        assertTrue(driver.waitFor { main.supportFragmentManager.findFragmentByTag("timetableEntry") != null })
        (main.supportFragmentManager.findFragmentByTag("timetableEntry") as TimetableEntryDialogFragment)
            .dialog!!.findViewById<View>(R.id.textViewRoomNumber).performClick()

        val room = next<RoomTimetableFragment>(main)
        // The room's timetable shows the same lab, since it now falls on today.
        assertTrue(driver.waitFor {
            descendants<TimetableActivityView>(room.requireView()).any { "Computer Network Security" in it.binding.textViewCourseName.text }
        })
        // Expanding the details shows the building, its address, the room number, its equipment
        // and its unit.
        room.requireView().findViewById<View>(R.id.iconExpandDetails).performClick()
        assertTrue(shows(main, "Computer Centre", "ul. Gagarina 13, 87-100 Toruń", "3.12", "1. Computers (16)",
            "University of the Vistula Region"))

        // The room's units open their pages.
        room.requireView().findViewById<ViewGroup>(R.id.layoutFaculties).getChildAt(1).performClick()
        // The second unit row opens a UnitFragment.
        next<UnitFragment>(main)
        assertTrue(shows(main, "University of the Vistula Region", "ul. Gagarina 11, 87-100 Toruń"))
    }

    @Test
    fun aBuildingsUnitShowsItsPageWithItsLocatedBuildingsOnItsMap() {
        val main = driver.signIn("184523")
        val map = openMap(main)
        tapMarker(map, "CI")
        // Picks the unit row by its view tag rather than by its position among layoutFaculties'
        // children.
        map.binding.layoutFaculties.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.first { it.tag == "00000000" }.performClick()

        val unit = next<UnitFragment>(main)
        assertTrue(shows(main, "University of the Vistula Region", "ul. Gagarina 11, 87-100 Toruń", "+48 56 611 40 10", "Chancellery"))
        // The unit page shows its image.
        assertEquals(View.VISIBLE, unit.binding.imageViewUnit.visibility)
        // The University Library has no coordinates: no marker for it.
        assertTrue(driver.waitFor { unit.markerBuildings.size == 2 })
        // The unit's markers are CI and REK; tapping REK's marker shows that building's name.
        assertEquals(setOf("CI", "REK"), unit.markerBuildings.keys.map { it.id }.toSet())
        unit.map.performMarkerClick(unit.markerBuildings.entries.first { it.key.id == "REK" }.value)
        assertTrue(shows(main, "Rector's Office"))

        // The first phone row dials the unit's number.
        unit.binding.layoutPhoneNumbers.getChildAt(0).performClick()
        assertEquals("+48 56 611 40 10", shadowOf(main).nextStartedActivity.data!!.schemeSpecificPart)
        // Tapping the building layout opens a BuildingFragment for REK, listing its units.
        unit.binding.buildingLayout.performClick()
        next<BuildingFragment>(main)
        assertTrue(shows(main, "Rector's Office", "Chancellery"))
    }

    @Test
    fun aCoursesFacultyOpensItsUnitPage() {
        val main = driver.signIn("184523")
        driver.select(main, R.id.nav_grades)
        // Grades load after the screen opens, so the test waits for the "Midterm test" card.
        assertTrue(driver.waitFor { descendants<GradeExpandableCard>(main.window.decorView).any { it.protocolName.text == "Midterm test" } })
        val card = descendants<GradeExpandableCard>(main.window.decorView).first { it.protocolName.text == "Midterm test" }
        // Walks up the card's ancestors to the enclosing CourseGradeView, whose course name opens
        // the course page; generateSequence ends at the first parent that is not a View.
        generateSequence<View>(card) { it.parent as? View }.first { it is CourseGradeView }
            .findViewById<View>(R.id.courseNameContainer).performClick()
        val course = next<CourseFragment>(main)
        // The course's faculty name shows only after the course loads.
        assertTrue(driver.waitFor { "Faculty of Mathematics and Computer Science" in visibleText(main) })
        course.binding.facultyNameContainer.performClick()

        val unit = next<UnitFragment>(main)
        assertTrue(shows(main, "ul. Chopina 12/18, 87-100 Toruń", "+48 56 611 34 00", "Dean's office", "Student affairs"))
        // The faculty's unit page has markers for WMI and CI.
        assertTrue(driver.waitFor { unit.markerBuildings.keys.map { it.id }.toSet() == setOf("WMI", "CI") })
    }

    @Test
    fun aBuildingTheServerRefusesShowsTheError() {
        val main = driver.signIn("184523")
        val map = openMap(main)
        // The sheet for CHEM opens from data the map already holds.
        tapMarker(map, "CHEM")
        // The building is gone from the server's data after the map loaded.
        val buildings = driver.server.data.path("buildings") as ArrayNode
        // Removing CHEM's entry after the map has loaded makes the later details request fail.
        buildings.remove(buildings.indexOfFirst { it.path("id").asText() == "CHEM" })
        map.binding.buttonDetails.performClick()

        next<BuildingFragment>(main)
        // The building page shows this error text in place of its details.
        assertTrue(shows(main, "Could not get a response from the server."))
    }
}
