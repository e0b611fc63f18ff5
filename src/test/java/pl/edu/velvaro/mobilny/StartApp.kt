/*
 * Drives the app through a whole first start for two users, one test method each, and records
 * every screen it reaches. start sets the driver's user and launches the app. It then declines the
 * crash-report dialog, follows the app to the login screen, taps sign-in and follows it to the
 * main screen. Last, it opens the drawer. show prints an activity's visible text and saves a
 * numbered screenshot. The shot counter is shared by all show calls, so the file names keep the
 * order in which the screens were reached.
 */
package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.core.view.GravityCompat
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.testing.screenshot
import pl.edu.velvaro.mobilny.testing.visibleText
import java.io.File

/**
 * The start command (README): starts the stand-in API server, launches the app as the launcher
 * does, signs in through the stand-in's authorize page as a browser would, and shows every screen
 * it reaches: its visible text here, a PNG in target/start/<user>/. Run it with
 * `mvn test -Dtest=StartApp`; it is not among the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val driver = AppDriver()
    /**
     * Counts screenshots in one run; it is incremented before use, so the first file is named
     * 1-<screen>.png.
     */
    private var shot = 0

    @After
    fun tearDown() = driver.stop()

    @Test
    fun student() = start("184523", "student")

    @Test
    fun lecturer() = start("27391", "lecturer")

    private fun start(userId: String, name: String) {
        driver.userId = userId
        val splash = driver.launch()
        show(splash, name)
        // The first start asks whether to send crash reports; the person answers no.
        driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_NEGATIVE)?.performClick()

        val login = driver.followTo(LoginActivity::class.java) { show(it, name) }
        login.findViewById<View>(R.id.textViewLogin).performClick()
        val main = driver.followTo(MainActivity::class.java) { show(it, name) }
        // The condition never holds, so this wait lasts the full five seconds and gives the main
        // screen's loads time to finish before it is shown.
        driver.waitFor(5_000) { false }
        show(main, name)
        main.drawer.openDrawer(GravityCompat.START, false)
        driver.waitFor(500) { false }
        show(main, name, "drawer")
    }

    private fun show(activity: Activity, user: String, what: String = activity.javaClass.simpleName) {
        driver.waitFor(300) { false }
        println("== $user: $what")
        visibleText(activity).forEach { println("   $it") }
        screenshot(activity, File("target/start/$user/${++shot}-$what.png"))
    }
}
