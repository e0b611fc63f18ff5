/*
 * Hosts the main screen: a navigation drawer whose items swap fragments into
 * R.id.fragment_container, a toolbar stretched under a translucent status bar, and routing of
 * notification intent extras to a starting fragment. onCreate loads the saved API tokens, then
 * either calls logout or calls openInitialFragment. openInitialFragment starts MainScreenInit and
 * may rebuild the drawer through updateNavigationMenu from cached guides and feature flags. The
 * back-stack listener registered in onCreate finishes the activity whenever the stack becomes
 * empty, so clearBackStack and the back-press handling decide when the screen closes.
 */
package pl.edu.velvaro.mobilny

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager

import app.cache.CacheStore
import app.cache.LegacyFlags
import app.calendar.applyLanguage
import app.calendar.applyTheme
import app.calendar.hasPermission
import app.calendar.openAppSettingsAndAwait
import app.calendar.openCustomTab
import app.calendar.requestPermissionSuspend
import app.core.BarcodeScanCoroutine
import app.core.CloseDialogListener
import app.core.DismissDialogListener
import app.core.FinishActivityListener
import app.core.GuideMenuItemListener
import app.core.LogoutCoroutine
import app.core.MainScreenInit
import app.core.databinding.AboutAppDialogBinding
import app.grades.FirebaseUserModel
import c.a.a.a.pages.model.ChapterListModel
import app.usos.models.Lecturer
import app.ui.PermissionCheck
import app.ui.confirmWithDialog
import app.ui.replaceFragment
import app.ui.runOrNull
import app.ui.runSuspendCatching

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import permissions.request.PermissionRequestResult

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.evdatra.MCardFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.tests.CourseTestsFragment
import pl.edu.velvaro.mobilny.tests.TestsListFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.deleteAllUserData
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken

import unnamed.AboutDialogClickListener

class MainActivity: AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    val syncMutex = Mutex()

    /**
     * Nullable until onCreate assigns it; the back-stack listener and the layout code dereference
     * it with !!, so they rely on onCreate having run first.
     */
    var appBar: AppBarLayout? = null
    /**
     * Assigned in onCreate; onNavigationItemSelected and onBackPressed look the drawer up again
     * into a local of the same name instead of reading this field.
     */
    lateinit var drawer: DrawerLayout

    var counter: Int = 0

    /**
     * Read only by updateNavigationMenu: while false, the evdaTra drawer item is hidden even when
     * its feature flag is on.
     */
    var evdatraAvailable = false

    /**
     * Set only by openInitialFragment, and only when both a current lecturer and a cached guide
     * exist; updateNavigationMenu turns it into the guide menu entry.
     */
    var guides: ChapterListModel? = null

    /**
     * Suspends until the camera permission question is settled, then always returns whether the
     * permission is held at that moment. Each loop pass returns at once if the permission is
     * already granted. Before a request, a confirm dialog is shown if this is a retry or the
     * system advises a rationale, and declining it returns the current state. Example: the user
     * denies once, so attempts becomes 1 and the loop runs again; the second pass shows the dialog
     * before asking a second time.
     */
    suspend fun requestCameraPermission(): Boolean {
        val fragmentManager: FragmentManager = this.supportFragmentManager
        val lifecycle = this.lifecycle

        // Below API 23 permissions are granted at install, so there is nothing to request and the
        // current state is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return hasPermission(Manifest.permission.CAMERA)
        }

        val permission = Manifest.permission.CAMERA
        var attempts = 0

        // Keeps asking until the permission is granted or the user gives up
        while (true) {
            if (hasPermission(permission)) {
                return hasPermission(Manifest.permission.CAMERA)
            }

            // attempts > 0 makes every retry after a plain denial go through the confirm dialog,
            // not straight to the system prompt.
            if (attempts > 0 || shouldShowRequestPermissionRationale(permission)) {
                val message = this.getString(R.string.scan_qr_permission)
                if (!confirmWithDialog(this.supportFragmentManager, message)) {
                    return hasPermission(Manifest.permission.CAMERA)
                }
            }

            val result = requestPermissionSuspend(fragmentManager, lifecycle, permission)
            attempts++

            if (result == PermissionRequestResult.Granted) {
                return hasPermission(Manifest.permission.CAMERA)
            }

            // A permanent denial ends the loop with the current state instead of prompting again,
            // since a new request would be refused at once.
            if (result is PermissionRequestResult.Denied.DoNotAskAgain) {
                val openSettings = false
                if (!openSettings) {
                    return hasPermission(Manifest.permission.CAMERA)
                }
                openAppSettingsAndAwait(this, lifecycle)
            }
        }
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is missing, so the
     * result stays 0. onCreate uses the value for both the toolbar height and its top padding.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Sends the cached FCM token once. It returns early when there is no cached FirebaseUserModel,
     * when it is already marked sent, or when the token is null or empty. userId is stored in osId
     * before sending.
     */
    suspend fun uploadFcmToken(userId: String) {
        val k = CacheStore.CacheKey.FIREBASE_USER
        val firCache = CacheStore.readByKey<FirebaseUserModel>(k) ?: return

        if (firCache.isSent || (firCache.fcmRequestToken ?: "").length <= 0) {
            return
        }

        firCache.osId = userId

        // runCatching absorbs any failure of the send. The !! holds because the length check above
        // returned on a null token.
        val result = runCatching { sendFcmToken(firCache.fcmRequestToken!!) }
        // isSent is set and written back only after a successful send, so a failed send does not
        // mark the token as sent, and a later call tries again.
        if (result.isSuccess) {
            firCache.isSent = true
            CacheStore.writeByKey(k, firCache)
        }
    }

    /**
     * Chooses the screen to show from the current intent's extras, falling back to the dashboard.
     * addDashboard forces the dashboard even when the container already holds a fragment.
     */
    fun openInitialFragment(addDashboard: Boolean) {
        // Both flags are reset on every call; onNewIntent reads them to decide addDashboard, so
        // they count as true only if something sets them again after this point.
        LegacyFlags.enabled = false
        CacheStore.initialized = false

        // Launched on the main dispatcher rather than run inline, so MainScreenInit starts after
        // this method has returned.
        GlobalScope.launch(Dispatchers.Main) { MainScreenInit(this@MainActivity).run() }

        val isLecturerAvailable = Lecturer.current() != null

        val guides = CacheStore.readByKey<ChapterListModel>(CacheStore.CacheKey.GUIDE)
        var updateMenu: Boolean = false
        // The menu is rebuilt here only when a lecturer exists and guides are cached; otherwise
        // guides and the drawer keep their earlier state.
        if (isLecturerAvailable && guides != null) {
            this.guides = guides
            updateMenu = true
        }

        if (updateMenu) {
            updateNavigationMenu()
        }

        val fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
        var frag: Fragment? = null

        // Yields the "ACTION" extra, or "" when the intent has no extras or the value is missing
        // or empty; type and isCalendar below follow the same pattern.
        val action = {
            val extras = this.getIntent()?.getExtras()
            if (extras != null) {
                val actionTmp = extras.getString("ACTION")
                if (actionTmp.isNullOrEmpty()) {
                    ""
                } else {
                    actionTmp.toString()
                }
            } else {
                ""
            }
        }()

        val type = {
            val extras = this.getIntent()?.getExtras()
            if (extras != null) {
                val typeTmp = extras.getString("event_type")
                if (typeTmp.isNullOrEmpty()) {
                    ""
                } else {
                    typeTmp.toString()
                }
            } else {
                ""
            }
        }()

        // True only for the exact string "true"; any other value, including "TRUE", leaves it
        // false.
        val isCalendar = {
            val extras = this.getIntent()?.getExtras()
            if (extras != null) {
                val isCalendarTmp = extras.getString("data__is_calendar")
                if (isCalendarTmp.isNullOrEmpty()) {
                    ""
                } else {
                    isCalendarTmp.toString()
                }
            } else {
                ""
            }
        }() == "true"

        // Branches are checked in order, so the ACTION values take precedence. Example:
        // ACTION=NEW_GRADE together with event_type=mcard opens GradesFragment.
        frag = when {
            action == "NEW_GRADE" -> GradesFragment()
            action == "NEW_TEST" -> CourseTestsFragment()
            action == "PAYMENT_DEADLINE" -> PaymentsFragment()
            type == "EXAM_REPORT_TO_SIGN" -> SignDiplomaExamReportFragment()
            type == "mcard" -> MCardFragment()
            isCalendar -> CalendarFragment()
            else -> null
        }

        // The whole extras bundle becomes the fragment's arguments, so the chosen screen can read
        // the notification data.
        frag?.setArguments(this.getIntent().getExtras())

        if (frag !== null) {
            replaceFragment(this.getSupportFragmentManager(), frag)
        } else if ((addDashboard || fragment == null) && !this.isFinishing) {
            val transaction = this.getSupportFragmentManager().beginTransaction()
            transaction.replace(R.id.fragment_container, DashboardFragment())
            transaction.addToBackStack(null)
            transaction.commit()

            val navigationView: NavigationView? = this.findViewById<NavigationView>(R.id.nav_view)
            // Only this dashboard path marks the home item as checked in the drawer.
            navigationView?.setCheckedItem(R.id.nav_home)
        }
    }

    fun logout() {
        // Reloading first makes hasTokens reflect what is stored, not an earlier in-memory state.
        UsosApi.loadSavedApiTokens(this.getApplicationContext())

        // When tokens exist, revocation runs asynchronously and its failure is swallowed, so the
        // browser logout page still opens; the tokens are cleared by that coroutine after the
        // revocation attempt.
        if (UsosApi.hasTokens) {
            GlobalScope.launch(Dispatchers.Main)
            {
                runSuspendCatching {
                    revokeCurrentAccessToken()
                }

                UsosApi.clearApiTokens(this@MainActivity.getApplicationContext())
                this@MainActivity.openCustomTab("https://apps.university.example/apps/logout", inNewTask = true)
            }
        } else {
            UsosApi.clearApiTokens(this.getApplicationContext())
        }

        // Runs immediately, without waiting for the revocation coroutine. It pops every entry, and
        // once the onCreate listener is registered, the empty stack finishes the activity.
        clearBackStack()
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped before super.attachBaseContext so that resources resolve
        // with the language applyLanguage sets; null is passed through unchanged.
        val context = if (newBase != null) newBase.applyLanguage() else null
        super.attachBaseContext(context)
    }

    /**
     * Maps each drawer id to a new fragment instance. The about dialog and scan entries return
     * false before the drawer is closed, so the selection and the open drawer stay as they were.
     * nav_none returns true and changes nothing.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val drawer = this.findViewById<DrawerLayout>(R.id.drawer_layout)
        val supportFragmentManager = this.getSupportFragmentManager()

        // Logout and unknown ids fall back to this plain Fragment, which then replaces the current
        // screen unless that screen is itself a plain Fragment.
        var fragmentClass = Fragment()

        fragmentClass = when (menuItem.itemId) {
            R.id.nav_home -> DashboardFragment()
            R.id.nav_schedule -> TimetableFragment()
            R.id.nav_grades -> GradesFragment()
            R.id.nav_calendar -> CalendarFragment()
            R.id.nav_groups -> GroupsListFragment()
            R.id.nav_protocols -> ProtocolsListFragment()
            R.id.nav_tests -> TestsListFragment()
            R.id.nav_employee_tests -> WelraNorListFragment()
            R.id.nav_usos_mail -> UsosMailSendMessageFragment()
            R.id.nav_eID -> MyEIdFragment()
            R.id.nav_evdatra -> EvdaTraFragment()
            R.id.nav_surveys -> SurveysListFragment()
            R.id.nav_surveys_about_me -> SurveysAboutMeListFragment()
            R.id.nav_payments -> PaymentsFragment()
            R.id.nav_settings -> AppSettingsFragment()
            R.id.nav_about_app ->  {
                val dialog = Dialog(this)
                val dialogBinding = AboutAppDialogBinding.inflate(this.layoutInflater)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogBinding.root)

                dialogBinding.tvAppVersion.setText("1.8.2")

                dialogBinding.tvGitHash.setVisibility(View.GONE)

                // Both info buttons share AboutDialogClickListener and differ only by the first
                // argument (0 or 1).
                dialogBinding.infoButton.setOnClickListener(AboutDialogClickListener(0, this, dialog))

                dialogBinding.buttonLicenses.setOnClickListener(AboutDialogClickListener(1, this, dialog))

                dialogBinding.buttonOk.setOnClickListener(DismissDialogListener(dialog))

                dialog.show()

                return false
            }
            R.id.nav_none -> return true
            R.id.nav_news -> ArticlesListFragment()
            R.id.nav_map -> UniversityMapFragment()
            R.id.nav_logout -> {
                // The logout coroutine starts only when deleteAllUserData reports true.
                if (deleteAllUserData(this)) {
                    GlobalScope.launch(Dispatchers.Main) { LogoutCoroutine(this@MainActivity).execute() }
                }
                fragmentClass
            }
            R.id.nav_scan -> {
                GlobalScope.launch(Dispatchers.Main) { BarcodeScanCoroutine(this@MainActivity).execute() }

                return false
            }
            else -> fragmentClass
        }

        drawer.closeDrawer(GravityCompat.START)

        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

        // Comparing by class means re-selecting the screen already shown keeps it and its state;
        // the replacement is wrapped in runOrNull.
        if (fragment?.javaClass != fragmentClass.javaClass) {
            runOrNull { replaceFragment(this.getSupportFragmentManager(), fragmentClass) }
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request code 1300 clears tokens, pops the whole stack, calls fragmentNeedLogin and
        // finishes the activity, whatever resultCode is; every other code goes to the superclass.
        if (requestCode == 1300) {
            UsosApi.clearApiTokens(this.applicationContext)
            clearBackStack()
            fragmentNeedLogin(this)

            this.finish()
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * An open drawer is closed first. With at most one back-stack entry, the dashboard shows a
     * leave dialog, and any other screen is replaced by the dashboard. Deeper stacks pop normally.
     */
    override fun onBackPressed() {
        val drawer = this.findViewById<DrawerLayout>(R.id.drawer_layout)

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            val fragmentManager = this.getSupportFragmentManager()

            if (fragmentManager.backStackEntryCount <= 1) {
                val fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container)

                if (fragment?.javaClass?.name == DashboardFragment::class.java.name) {
                    // The "screenlock" preference only chooses between the two leave layouts; both
                    // are expected to contain buttonCancel and buttonLeave.
                    val usePin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screenlock", false)
                    val logoutDialog = Dialog(this)

                    logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    logoutDialog.setContentView(if (usePin) R.layout.leave_dialog_pin else R.layout.leave_dialog)

                    logoutDialog.findViewById<Button>(R.id.buttonCancel).setOnClickListener(
                        CloseDialogListener(logoutDialog)
                    )
                    logoutDialog.findViewById<Button>(R.id.buttonLeave).setOnClickListener(
                        FinishActivityListener(this, logoutDialog)
                    )

                    logoutDialog.show()
                } else {
                    replaceFragment(this.getSupportFragmentManager(), DashboardFragment())
                }
            } else {
                try {
                    val currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container)

                    // A PermissionCheck fragment reporting calendar access consumes the press, so
                    // nothing is popped.
                    if (currentFragment is PermissionCheck && currentFragment.hasCalendarAccess()) {
                        return
                    }

                    super.onBackPressed()
                } catch (e: IllegalStateException) {
                    runOrNull { replaceFragment(this.getSupportFragmentManager(), DashboardFragment()) }
                } catch (e: IllegalArgumentException) {
                    runOrNull { replaceFragment(this.getSupportFragmentManager(), DashboardFragment()) }
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // applyTheme runs before super.onCreate and setContentView.
        applyTheme(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // Initialization errors are absorbed, so a failed Firebase setup does not stop the
        // activity from starting.
        runCatching {
            FirebaseApp.initializeApp(this)
        }

        // Crashlytics collection is switched on or off here to follow the preference.
        if (sharedPreferences.getBoolean("crashlytics_enabled", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }

        // The token check happens before the toolbar, drawer and back-stack listener are set up,
        // so logout and the first fragment transaction run ahead of all of them.
        UsosApi.loadSavedApiTokens(this.getApplicationContext())
        if (!UsosApi.hasTokens) {
            logout()
        } else {
            openInitialFragment(true)
        }

        // The status bar draws over the content; the toolbar height and top padding below are
        // extended by the status bar height to make room.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.dashboard)

        setSupportActionBar(toolbar)

        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawerToggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.addDrawerListener(drawerToggle)

        drawerToggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        appBar = findViewById<AppBarLayout>(R.id.layoutAppBar)

        val actionBar = this.supportActionBar!!
        actionBar.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this.applicationContext, android.R.color.transparent)))

        // The app bar gets a fresh Behavior whose drag callback always refuses, so touching and
        // dragging the bar itself cannot collapse it.
        if (appBar!!.layoutParams != null) {
            val params = appBar!!.layoutParams as CoordinatorLayout.LayoutParams

            val behavior = AppBarLayout.Behavior()

            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })

            params.behavior = behavior
        }

        val fragmentManager = this.getSupportFragmentManager()
        // Every back-stack change re-expands the app bar. A count of 0 finishes the activity,
        // which is what makes clearBackStack and the final pop close the screen.
        fragmentManager.addOnBackStackChangedListener {
            appBar!!.setExpanded(true, true)
            if (this.getSupportFragmentManager().backStackEntryCount == 0) {
                this.finish()
            }
        }

        val toolbarBackground = findViewById<ImageView>(R.id.toolbar_background_picture)
        val toolbarLP = toolbar.layoutParams as FrameLayout.LayoutParams

        val styledAttributes = this.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        // Falls back to -1 when the theme does not define actionBarSize.
        val actionBarHeight = styledAttributes.getDimensionPixelSize(0, -1)
        styledAttributes.recycle()

        // Example: an action bar of 147 px plus a status bar of 63 px gives 210 px, and the 63 px
        // top padding keeps the title below the status bar.
        toolbarLP.height = actionBarHeight + getStatusBarHeight()
        toolbar.layoutParams = toolbarLP; toolbar.requestLayout()
        // The toolbar and its background image share this same LayoutParams object, so a later
        // change to it affects both views.
        toolbarBackground.layoutParams = toolbarLP; appBar!!.requestLayout()

        toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard, menu)
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes first so that openInitialFragment reads the new extras rather than the
        // ones the activity was started with.
        setIntent(intent)
        openInitialFragment(LegacyFlags.enabled && CacheStore.initialized)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search item is reported as handled with no action here; every other item goes to the
        // superclass.
        return item.itemId == R.id.action_search || super.onOptionsItemSelected(item)
    }

    /**
     * Pops up to and including the first entry, which empties the stack; it does nothing when the
     * stack is already empty. The pop is wrapped in runOrNull.
     */
    fun clearBackStack() {
        if (this.getSupportFragmentManager().backStackEntryCount > 0) {
            val entry = this.getSupportFragmentManager().getBackStackEntryAt(0)

            runOrNull {
                this.getSupportFragmentManager().popBackStack(entry.id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    /**
     * Shows or hides drawer items from FeaturesChecker flags, then builds the guide entry from
     * guides when they are present.
     */
    fun updateNavigationMenu() {
        val navigationView = this.findViewById<NavigationView>(R.id.nav_view)

        for (item in listOf<Pair<Int, Feature>>(
            R.id.nav_grades to Feature.Module.Grades,
            R.id.nav_protocols to Feature.Module.Protocols,
            R.id.nav_tests to Feature.Module.Tests,
            R.id.nav_employee_tests to Feature.Module.WelraNor,
            R.id.nav_schedule to Feature.Module.Timetable,
            R.id.nav_calendar to Feature.Module.Calendar,
            R.id.nav_groups to Feature.Module.Groups,
            R.id.nav_surveys to Feature.Module.Surveys,
            R.id.nav_surveys_about_me to Feature.Module.EmployeeSurveys,
            R.id.nav_evdatra to Feature.Module.MCitizen,
            R.id.nav_eID to Feature.Module.EId,
            R.id.nav_payments to Feature.Module.Payments,
            R.id.nav_scan to Feature.Module.QrScanner,
            R.id.nav_about to Feature.Module.UsefulInfo,
            R.id.nav_news to Feature.Module.News,
            R.id.nav_map to Feature.Module.Map
        )) {
            // Each item's visibility follows its module flag for the current lecturer; evdaTra
            // is then hidden again unless evdatraAvailable is set.
            navigationView.menu.findItem(item.first).isVisible = FeaturesChecker.isEnabled(item.second, Lecturer.current())
        }

        // This runs after the loop, so it overrides whatever the MCitizen flag decided for this
        // item.
        if (!evdatraAvailable) {
            navigationView.menu.findItem(R.id.nav_evdatra).isVisible = false
        }

        val guideMap = guides
        if (guideMap != null) {
            // nav_about is set in the loop above too, and this block overwrites that result when
            // guides exist. An empty chapter list hides the item. Otherwise visibility follows the
            // UsefulInfo flag, checked here without the lecturer argument, and a tap runs
            // GuideMenuItemListener with the chapters.
            val chapterList = guideMap.values.toList()
                val menuItem = this.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_about)
                val drawerLayout = this.findViewById<DrawerLayout>(R.id.drawer_layout)

                if (chapterList.isEmpty()) {
                    menuItem.isVisible = false
                } else {
                    val isEnabled = FeaturesChecker.isEnabled(Feature.Module.UsefulInfo)
                    menuItem.isVisible = isEnabled
                    menuItem.setOnMenuItemClickListener (
                        GuideMenuItemListener(
                            this,
                            chapterList,
                            drawerLayout
                        )
                    )
                }
        }
    }
}
