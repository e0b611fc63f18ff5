/*
 * Exercises the app's start, sign-in, logout, settings and main-screen flows end to end through
 * AppDriver and its server, one user journey per test. Most tests go through signIn, which follows
 * the app from launch to the login screen and from the sign-in tap to MainActivity. Other tests
 * change the server's data or the preferences before launch to steer the start path. Results are
 * read back from shared preferences, started intents, the latest dialog and the fragment in
 * fragment_container. tearDown stops the driver after every test.
 */
package pl.edu.velvaro.mobilny

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.navigation.NavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.testing.AppDriver
import kotlinx.coroutines.runBlocking
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.PREFERENCES_TOKEN_SECRET_TAG
import pl.edu.velvaro.mobilny.usosapi.PREFERENCES_TOKEN_TAG
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val driver = AppDriver()
    /**
     * Declared as a getter, so each use looks up the default preferences of driver.application at
     * that moment.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(driver.application)

    @After
    fun tearDown() = driver.stop()

    private fun signIn(userId: String): MainActivity {
        driver.userId = userId
        // With the consent answer already stored, the first-start crash-report dialog does not
        // come up; firstStartAsksAboutCrashReports shows that it does when the key is absent.
        // commit writes before it returns.
        preferences.edit().putBoolean("crashlytics_enabled", false).commit()
        driver.launch()
        val login = driver.followTo(LoginActivity::class.java)
        login.findViewById<View>(R.id.textViewLogin).performClick()
        return driver.followTo(MainActivity::class.java)
    }

    private fun drawerItem(main: MainActivity, id: Int) =
        main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id)

    /**
     * Returns whether the dashboard became the fragment in fragment_container within waitFor's
     * default time; callers either assert on it or only use it as a wait.
     */
    private fun dashboardShown(main: MainActivity) = driver.waitFor {
        main.supportFragmentManager.findFragmentById(R.id.fragment_container) is DashboardFragment
    }

    @Test
    fun studentSignsInToTheMainScreenWithStudentModules() {
        val main = signIn("184523")

        assertTrue(dashboardShown(main))
        // The drawer starts with every item and loses those the user's modules don't allow.
        assertTrue(driver.waitFor { !drawerItem(main, R.id.nav_protocols).isVisible })
        assertTrue(drawerItem(main, R.id.nav_grades).isVisible)
        assertNotNull(preferences.getString(PREFERENCES_TOKEN_TAG, null))
    }

    @Test
    fun lecturersDrawerShowsStaffModules() {
        val main = signIn("27391")

        // Once grades is hidden the lecturer's modules have arrived, so the staff items can be
        // checked straight away.
        assertTrue(driver.waitFor { !drawerItem(main, R.id.nav_grades).isVisible })
        assertTrue(drawerItem(main, R.id.nav_protocols).isVisible)
        assertTrue(drawerItem(main, R.id.nav_employee_tests).isVisible)
    }

    @Test
    fun firstStartAsksAboutCrashReports() {
        driver.launch()
        // No crashlytics_enabled value is stored here, so the launch shows the consent dialog; its
        // positive button must store true by the time the login screen is reached.
        assertTrue(driver.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        driver.followTo(LoginActivity::class.java)
        assertTrue(preferences.getBoolean("crashlytics_enabled", false))
    }

    @Test
    fun crashReportsDeclinedLaterAreSwitchedOff() {
        // A start with consent switched collection on, and the SDK keeps that switch.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // signIn stores false for consent, so this start must switch the SDK's collection off
        // despite the earlier true.
        signIn("184523")
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }

    @Test
    fun aSignInThatFailsCanBeTriedAgain() {
        preferences.edit().putBoolean("crashlytics_enabled", false).commit()
        driver.launch()
        val login = driver.followTo(LoginActivity::class.java)
        // The server stops after the login screen is up, so the sign-in request fails; the button
        // must come back enabled so that the user can try again.
        driver.server.stop()
        val button = login.findViewById<View>(R.id.textViewLogin)
        button.performClick()
        assertTrue(driver.waitFor { button.isEnabled })
    }

    @Test
    fun tooOldApiVersionShowsTheErrorScreen() {
        (driver.server.data.path("installation") as ObjectNode).put("machine_version", "6.3.0.0-0")
        preferences.edit().putBoolean("crashlytics_enabled", false).commit()
        driver.launch()

        val error = driver.followTo(BadApiVersionActivity::class.java)
        assertEquals(error.getString(R.string.api_version_too_low),
            error.findViewById<TextView>(R.id.error_title).text.toString())
    }

    @Test
    fun screenLockSettingAsksForTheDeviceCredential() {
        preferences.edit().putBoolean("crashlytics_enabled", false).putBoolean("screenlock", true).commit()
        val keyguard = driver.application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // A device that reports itself secure, together with the screenlock preference, is the
        // setup in which the splash asks for the credential.
        shadowOf(keyguard).setIsDeviceSecure(true)
        val splash = driver.launch()

        // The splash itself starts the prompt for a result, so the prompt is read from the
        // splash's shadow and not the application's.
        val prompt = shadowOf(splash).nextStartedActivityForResult
        assertEquals(123, prompt.requestCode)
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", prompt.intent.action)
    }

    @Test
    fun threeTapsOnTheLogoSwitchTheTheme() {
        preferences.edit().putBoolean("crashlytics_enabled", false).commit()
        val splash = driver.launch()
        val logo = splash.findViewById<View>(R.id.app_logo)
        // Three clicks must both set alt_theme and start SplashActivity again.
        repeat(3) { logo.performClick() }

        assertTrue(preferences.getBoolean("alt_theme", false))
        assertEquals(SplashActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun logoutRevokesTheTokenAndTheNextStartSignsInAnew() {
        val main = signIn("184523")
        driver.waitFor { !drawerItem(main, R.id.nav_protocols).isVisible }
        // The token pair is kept so it can be tried against the server after logout.
        val token = preferences.getString(PREFERENCES_TOKEN_TAG, null)
        val secret = preferences.getString(PREFERENCES_TOKEN_SECRET_TAG, null)
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_logout))

        assertTrue(driver.waitFor { preferences.getString(PREFERENCES_TOKEN_TAG, null) == null })
        // The university's logout page opens in the browser and the main screen closes.
        var page: Intent? = null
        assertTrue(driver.waitFor { page = shadowOf(driver.application).nextStartedActivity; page != null })
        assertEquals(Intent.ACTION_VIEW, page!!.action)
        assertEquals("/apps/logout", page!!.data?.path)
        assertTrue(main.isFinishing)
        // Putting the old token back and calling the API shows that the server revoked it, not
        // only that the app forgot it. The tokens are then cleared again so the next launch starts
        // signed out and reaches LoginActivity.
        UsosApi.setTokenParameters(token, secret)
        val revoked = runCatching { runBlocking { getBasicUserData() } }.exceptionOrNull()
        assertTrue(revoked is ApiAuthenticationException)
        UsosApi.clearApiTokens(main)
        driver.launch()
        driver.followTo(LoginActivity::class.java)
    }

    @Test
    fun aboutDialogOpensTheModulesScreen() {
        val main = signIn("184523")
        dashboardShown(main)
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_about_app))
        // The about dialog is the latest dialog shown; its infoButton must replace the current
        // screen with FeaturesFragment.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.infoButton).performClick()

        assertTrue(driver.waitFor {
            main.supportFragmentManager.findFragmentById(R.id.fragment_container) is FeaturesFragment
        })
    }

    @Test
    fun backOnTheDashboardAsksBeforeLeaving() {
        val main = signIn("184523")
        assertTrue(dashboardShown(main))
        // Back on the dashboard shows a dialog instead of finishing; the activity finishes through
        // the dialog's buttonLeave.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.buttonLeave).performClick()

        assertTrue(main.isFinishing)
    }

    @Test
    fun notificationOpensTheScreenItNames() {
        signIn("184523")
        // A second MainActivity is started with a notification's extras; ACTION set to NEW_GRADE
        // must open GradesFragment there.
        val main = driver.start(MainActivity::class.java,
            Intent(driver.application, MainActivity::class.java).putExtra("ACTION", "NEW_GRADE"))

        assertTrue(driver.waitFor {
            main.supportFragmentManager.findFragmentById(R.id.fragment_container) is GradesFragment
        })
    }

    @Test
    fun screenNeedingAScopeSignsInAgainForIt() {
        val main = signIn("184523")
        // Asking for a scope drops the stored token and reopens LoginActivity with the scopes in
        // its SCOPES extra.
        fragmentNeedLogin(main, listOf("grades_write"))

        val login = driver.followTo(LoginActivity::class.java)
        assertEquals(listOf("grades_write"), login.intent.getSerializableExtra("SCOPES"))
        assertEquals(null, preferences.getString(PREFERENCES_TOKEN_TAG, null))
    }

    /**
     * Signs in, opens the settings through the drawer and returns the fragment once it is on show.
     */
    private fun openSettings(): AppSettingsFragment {
        val main = signIn("184523")
        dashboardShown(main)
        main.onNavigationItemSelected(drawerItem(main, R.id.nav_settings))
        driver.waitFor { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is AppSettingsFragment }
        return main.supportFragmentManager.findFragmentById(R.id.fragment_container) as AppSettingsFragment
    }

    @Test
    fun screenLockIsRefusedWithoutADeviceLock() {
        val settings = openSettings()
        val screenlock = settings.findPreference<SwitchPreference>("screenlock")!!
        // No device lock is set up in this test, so switching screen lock on must leave both the
        // switch and the stored value off.
        screenlock.isChecked = true

        assertFalse(screenlock.isChecked)
        assertFalse(preferences.getBoolean("screenlock", true))
    }

    @Test
    fun changingTheLanguageRestartsThroughTheSplash() {
        val settings = openSettings()
        // A new language asks for confirmation in an AppCompat dialog; confirming must store the
        // code and restart the app through SplashActivity.
        settings.findPreference<ListPreference>("language")!!.value = "en"
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        driver.followTo(SplashActivity::class.java)
        assertEquals("en", preferences.getString("language", null))
    }
}
