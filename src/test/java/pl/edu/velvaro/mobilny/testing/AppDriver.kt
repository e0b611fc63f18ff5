package pl.edu.velvaro.mobilny.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.usos.models.Lecturer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.preference.PreferenceManager
import androidx.lifecycle.viewModelScope
import com.google.android.material.navigation.NavigationView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.SplashActivity
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import stubs.server.StubApiServer
import kotlinx.coroutines.job
import java.io.File
import java.time.Duration

/**
 * Runs the app the way Android and a browser would: starts the launcher activity, starts each
 * activity the app asks for, and answers the stand-in's authorize page like a browser, delivering
 * its redirect back into the app.
 */
class AppDriver(val server: StubApiServer = StubApiServer().start()) {
    val application get() = RuntimeEnvironment.getApplication()
    /** The controller of the activity started last, to turn the screen as Android does. */
    var controller: ActivityController<out Activity>? = null
        private set
    val current: Activity? get() = controller?.get()

    init {
        pointApiAt(application, server)
        // A device's process starts with no token and no user held; Robolectric keeps the last test's.
        UsosApi.clearApiTokens(application)
        Lecturer.current = null
    }

    /**
     * Runs the main looper until [done] holds, letting network calls on other threads finish. With
     * [clockStepMs], the clock moves that far each round, for work that waits on delayed messages
     * (such as Picasso's batched results).
     */
    fun waitFor(timeoutMs: Long = 10_000, clockStepMs: Long = 0, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (clockStepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs))
            else shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    fun <A : Activity> start(activity: Class<A>, intent: Intent? = null): A {
        val controller = if (intent == null) Robolectric.buildActivity(activity)
        else Robolectric.buildActivity(activity, intent)
        this.controller = controller
        return controller.setup().get()
    }

    fun launch(): SplashActivity = start(SplashActivity::class.java)

    /** The next activity the app starts, started as the host would; null when none comes. */
    fun follow(timeoutMs: Long = 10_000): Activity? {
        var intent: Intent? = null
        waitFor(timeoutMs) { intent = shadowOf(application).nextStartedActivity; intent != null }
        val next = intent ?: return null
        val component = next.component
        if (component == null && next.action == Intent.ACTION_VIEW) {
            return browse(next.data!!)
        }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(component!!.className) as Class<Activity>, next)
    }

    /** Follows started activities until one of [target] shows. */
    fun <A : Activity> followTo(target: Class<A>, onEach: (Activity) -> Unit = {}): A {
        repeat(10) {
            val next = follow() ?: error("the app started nothing after ${current?.javaClass?.simpleName}")
            onEach(next)
            if (target.isInstance(next)) return target.cast(next)!!
        }
        error("${target.simpleName} never started")
    }

    /** A browser opening the page: the stand-in's authorize page signs [userId] in and redirects. */
    var userId: String? = null

    private fun browse(page: Uri): Activity? {
        val token = page.getQueryParameter("oauth_token") ?: return null
        val redirect = server.authorize(token, userId)
        return start(LoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
    }

    /** Starts the app and signs [userId] in from the login screen (crash reports declined). */
    fun signIn(userId: String): MainActivity {
        this.userId = userId
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("crashlytics_enabled", false).commit()
        launch()
        followTo(LoginActivity::class.java).findViewById<View>(R.id.textViewLogin).performClick()
        return followTo(MainActivity::class.java)
    }

    /** Selects the drawer item [itemId] as a tap on it would. */
    fun select(main: MainActivity, itemId: Int) {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(itemId))
    }

    /** The main screen's fragment once it is a [F] with its view. */
    inline fun <reified F : Fragment> screen(main: MainActivity): F {
        check(waitFor { (main.supportFragmentManager.findFragmentById(R.id.fragment_container) as? F)?.view != null }) {
            "${F::class.java.simpleName} never showed"
        }
        return main.supportFragmentManager.findFragmentById(R.id.fragment_container) as F
    }

    fun stop() {
        // Lets the app's pending work finish here rather than in the next test.
        waitFor(500) { false }
        server.stop()
        // Calls still in flight fail at once now, and their replies are handled in this test too.
        waitFor(300) { false }
        forgetPicassoSingleton()
        forgetSnackbarManager()
    }
}

/**
 * Whether [fragment]'s view model has no load in flight. Some screens load twice as they start (the
 * model's first read, then a reload), and the later load sets the screen up anew.
 */
fun loaded(fragment: UsosFragment<*, *>): Boolean = fragment.viewModel.viewModelScope.coroutineContext.job.children.none()

/** The main screen's fragment as it stands, whatever its kind. */
fun screen(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

/** The views of type [T] in [view]'s tree, [view] included, in layout order. */
inline fun <reified T : View> descendants(view: View): List<T> = descendants(view, T::class.java)

fun <T : View> descendants(view: View, type: Class<T>): List<T> = when {
    type.isInstance(view) -> listOf(type.cast(view)!!)
    view is ViewGroup -> (0 until view.childCount).flatMap { descendants(view.getChildAt(it), type) }
    else -> emptyList()
}

/** The text a person sees on the activity's screen, one line per shown text view. */
fun visibleText(activity: Activity): List<String> {
    val lines = mutableListOf<String>()
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) lines.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return lines
}

/** Draws the activity's window into a PNG file. */
fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val width = root.width.takeIf { it > 0 } ?: 720
    val height = root.height.takeIf { it > 0 } ?: 1280
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** A finger's swipe across [pager] towards its next page, or back to the previous one, and the frames the screen draws while the page settles. */
fun swipe(pager: ViewPager, toNext: Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idleFor(Duration.ofMillis(500))
    pager.beginFakeDrag()
    repeat(10) {
        pager.fakeDragBy((if (toNext) -0.07f else 0.07f) * pager.width)
        looper.idleFor(Duration.ofMillis(16))
    }
    pager.endFakeDrag()
    repeat(60) {
        looper.idleFor(Duration.ofMillis(16))
        pager.computeScroll()
    }
}
