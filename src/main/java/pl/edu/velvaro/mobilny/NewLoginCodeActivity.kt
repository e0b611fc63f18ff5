/*
 * Shows a login code and its operation title received as intent extras, with a bar that shrinks as
 * the code's validity window runs out. onCreate styles a transparent toolbar padded below the
 * status bar, copies the extras into fields and binds the views. onStart starts a runnable that
 * re-posts itself on the shared handler, and onStop removes it. While the activity is visible, the
 * runnable compares issuedTime and validUntil with the current clock in seconds and resizes
 * timerView every half second.
 */
package pl.edu.velvaro.mobilny

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import app.calendar.applyLanguage
import app.calendar.applyTheme
import app.core.AppBarDragCallback

import com.google.android.material.appbar.AppBarLayout

import pl.edu.pw.mobilny.R

class NewLoginCodeActivity : AppCompatActivity() {

    /**
     * Wraps the base context with the app's language before anything reads resources, so strings
     * load in the chosen locale.
     */
    override fun attachBaseContext(newBase: Context?) = super.attachBaseContext(newBase?.applyLanguage())

    private lateinit var code: String
    private lateinit var codeTitle: String
    /**
     * Both timestamps are in seconds, because the runnable compares them with
     * System.currentTimeMillis() / 1000.
     */
    private var issuedTime: Int = 0
    private var validUntil: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that the inflated layout uses it.
        applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_code)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.login_code_title)
        setSupportActionBar(toolbar)

        // Requires ABL (app bar layout) to have this behavior
        val appBarLayout = findViewById<AppBarLayout>(R.id.layoutAppBar)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
        // The cast assumes the app bar's parent is a CoordinatorLayout; the new behavior routes
        // drag decisions to AppBarDragCallback.
        if (appBarLayout.layoutParams != null) {
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehavior = AppBarLayout.Behavior()
            appBarLayoutBehavior.setDragCallback(AppBarDragCallback())
            layoutParams.setBehavior(appBarLayoutBehavior)
        }

        val layoutAppBar = findViewById<AppBarLayout>(R.id.layoutAppBar)
        val toolbarBG = findViewById<ImageView>(R.id.toolbar_background_picture)

        val toolbarParams: FrameLayout.LayoutParams = toolbar.layoutParams as FrameLayout.LayoutParams

        // With a translucent status bar, content is drawn under it, so the toolbar is made taller
        // by the status bar height and padded down by the same amount; for example, a 168 px
        // action bar plus a 72 px status bar gives 240 px.
        val styledAttributes = obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        val toolbarSize = styledAttributes.getDimensionPixelSize(0, -1)
        styledAttributes.recycle()
        toolbarParams.height = toolbarSize + getStatusBarHeight()

        toolbar.layoutParams = toolbarParams
        toolbar.requestLayout()
        // The background picture gets the same params object, so it always matches the toolbar
        // height.
        toolbarBG.layoutParams = toolbarParams
        layoutAppBar.requestLayout()
        toolbar.setPadding(0,getStatusBarHeight(),0,0)

        // Functional code

        code = intent?.extras?.getString("CODE") ?: ""
        codeTitle = intent?.extras?.getString("CODE_TITLE") ?: ""
        issuedTime = intent?.extras?.getInt("CODE_ISSUED", 0) ?: 0
        validUntil = intent?.extras?.getInt("CODE_VALID_UNTIL", 0) ?: 0

        codeValueTextView = findViewById(R.id.codeValueTextView)
        operationTitleTextView = findViewById(R.id.operationTitleTextView)
        timerWrapView = findViewById(R.id.timerWrapView)
        timerView = findViewById(R.id.timerView)

        codeValueTextView.text = code
        operationTitleTextView.text = codeTitle
        // When both times are 0, no validity window was passed, so the bar is hidden and the
        // runnable returns early on every tick.
        timerWrapView.visibility = if(issuedTime == 0 && validUntil == 0) View.GONE else View.VISIBLE

    }

    private lateinit var codeValueTextView: TextView
    private lateinit var operationTitleTextView: TextView
    private lateinit var timerWrapView: FrameLayout
    private lateinit var timerView: View

    /**
     * Looks up the platform's status_bar_height dimension by name and converts it to pixels.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    override fun onStart() {
        super.onStart()
        // Runs the first tick immediately; each tick schedules the next one itself.
        timerRunnable.run()
    }

    override fun onStop() {
        super.onStop()
        // Without this removal the runnable would keep re-posting itself while the activity is
        // stopped.
        handler.removeCallbacks(timerRunnable)
    }

    private val handler = Handler()

    // Shrinks the timer bar in proportion to the time left until the code expires
    private val timerRunnable = object: Runnable {
        override fun run() {
            // Re-posting comes first, so the loop continues even when the body below returns
            // early, for example before layout has measured the views.
            handler.postDelayed(this, 500)

            runOnUiThread {
                // A height of 0 means the bar has not been laid out yet; its height is reused in
                // the new params.
                if(timerView.height == 0) return@runOnUiThread
                if(timerWrapView.visibility == View.GONE) return@runOnUiThread

                val padding = timerWrapView.paddingLeft + timerWrapView.paddingRight
                val timerFullWidth = timerWrapView.width - padding

                // Example: issued 1000 and valid until 1060, with the clock at 1030, gives 30 /
                // 60, so the bar fills half of a 400 px track, which is 200 px.
                val timeFull = (validUntil - issuedTime).toFloat()
                val timeCountdown = (validUntil - (System.currentTimeMillis() / 1000)).toFloat()

                // After expiry the bar becomes INVISIBLE, so it keeps its space in the layout.
                if (timeCountdown < 0) {
                    timerView.visibility = View.INVISIBLE
                    return@runOnUiThread
                }

                val timerViewWidth = ((timeCountdown / timeFull) * timerFullWidth).toInt()
                // Gravity.CENTER makes the bar shrink toward the middle from both sides.
                timerView.layoutParams = FrameLayout.LayoutParams(timerViewWidth, timerView.height, Gravity.CENTER)
            }
        }
    }

}
