package pl.edu.velvaro.mobilny.timetable

import android.view.View
import app.timetable.views.TimetableActivityView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.descendants
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun timetableShowsTodaysClassesOnTheirWeekdaysTab() {
        // The stand-in repeats classes by weekday: the Tuesday security lab is moved to today.
        val lab = driver.server.data.path("weekly_classes").first { it.path("unit_id").asText() == "418311" }
        (lab as ObjectNode).put("weekday", LocalDate.now().dayOfWeek.value)
        val main = driver.signIn("184523")
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_schedule))

        assertTrue(driver.waitFor {
            val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? TimetableFragment
            fragment?.view != null && descendants<TimetableActivityView>(fragment.requireView()).any { "Computer Network Security" in it.binding.textViewCourseName.text }
        })
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as TimetableFragment
        assertEquals(LocalDate.now().dayOfWeek.value - 1, fragment.pageLayout.pager.currentItem)
    }
}
