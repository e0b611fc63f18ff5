/*
 * Robolectric tests of the schedule widget that play the launcher's part. Each test trims or edits
 * the server's weekly_classes, signs in, then calls addWidget, which binds an id, runs the
 * configuration activity and obtains the list's factory. widgetId and factory are set only there,
 * so widget(), list(), rows() and tap() need addWidget first. rows() builds the rows from the
 * factory and lays them into the widget's list. tap() clicks a view, runs the main looper and has
 * the factory reload, as a launcher does after the provider reports a change.
 */
package pl.edu.velvaro.mobilny.timetable.widget

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViewsAdapter
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.android.internal.widget.IRemoteViewsFactory
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.testing.AppDriver
import pl.edu.velvaro.mobilny.usosapi.PREFERENCES_TOKEN_TAG
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * The home-screen widget with the launcher as its host: ShadowAppWidgetManager holds the widget's
 * views as the code builds them, taps send the broadcasts their pending intents name, and the
 * list's rows come from the factory that the list's service hands the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val driver = AppDriver()
    private val context get() = driver.application
    private val manager get() = AppWidgetManager.getInstance(context)
    /**
     * Zero until addWidget assigns the next id from lastWidgetId.
     */
    private var widgetId = 0
    /**
     * Set by addWidget; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var factory: IRemoteViewsFactory

    companion object {
        // The service keeps each list's factory for the process, keyed by the widget's intent:
        // every test's widget gets a new id, as a launcher gives.
        private var lastWidgetId = 0
    }

    @After
    fun tearDown() = driver.stop()

    /** Leaves the stand-in the security lab (08:30-10:00, room 3.12) today, the seminar tomorrow. */
    private fun labTodaySeminarTomorrow(): List<ObjectNode> {
        val classes = driver.server.data.path("weekly_classes") as ArrayNode
        // filter keeps the array's order, so kept[0] is the lab and kept[1] the seminar only while
        // 418311 comes first in the data. If either class is absent, kept[1] throws.
        val kept = classes.filter { it.path("unit_id").asText() in listOf("418311", "418530") }.map { it as ObjectNode }
        // The kept nodes are the same objects the server serves, so later puts on them, as in the
        // refresh tests, still change its data.
        classes.removeAll().addAll(kept)
        kept[0].put("weekday", LocalDate.now().dayOfWeek.value)
        // DayOfWeek.plus wraps around, so on a Sunday (7) the seminar goes to Monday (1).
        kept[1].put("weekday", LocalDate.now().dayOfWeek.plus(1).value)
        return kept
    }

    /**
     * Adds the widget as a launcher does: binds a new id to the provider the manifest names, runs
     * the configuration activity the provider's info names, then binds the list's service.
     */
    private fun addWidget() {
        // single throws unless exactly one receiver in the package handles APPWIDGET_UPDATE.
        val provider = context.packageManager.queryBroadcastReceivers(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.packageName), PackageManager.GET_META_DATA
        ).single().activityInfo
        val info = context.resources.getXml(provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // Moves the parser to the root element, whose attributes include the android:configure
        // value read below.
        while (info.eventType != XmlPullParser.START_TAG) info.next()
        widgetId = ++lastWidgetId
        // Without this, bindAppWidgetIdIfAllowed returns false, as it does for a launcher the user
        // has not allowed to bind widgets.
        shadowOf(manager).setAllowedToBindAppWidgets(true)
        assertTrue(manager.bindAppWidgetIdIfAllowed(widgetId, ComponentName(provider.packageName, provider.name)))

        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClassName(context, info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // On a phone the activity is started from the launcher's process, so it must be exported.
        assertTrue(context.packageManager.resolveActivity(configure, 0)!!.activityInfo.exported)
        @Suppress("UNCHECKED_CAST")
        val activity = driver.start(Class.forName(configure.component!!.className) as Class<Activity>, configure)
        activity.findViewById<View>(R.id.add_button).performClick()
        // A launcher keeps the new widget only when the configuration activity ends with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // The provider's update has set a remote adapter on the list, and that adapter's intent
        // names the service that serves the rows.
        val service = (list().adapter as RemoteViewsAdapter).remoteViewsServiceIntent
        // The platform binds a RemoteViewsService only when the service is protected by
        // BIND_REMOTEVIEWS.
        assertEquals(Manifest.permission.BIND_REMOTEVIEWS, context.packageManager.resolveService(service, 0)!!.serviceInfo.permission)
        // onBind returns the factory's binder, which in the same process can be used directly as
        // the IRemoteViewsFactory.
        factory = Robolectric.buildService(CalendarWidgetService::class.java, service).create().get()
            .onBind(service) as IRemoteViewsFactory
    }

    private fun widget() = shadowOf(manager).getViewFor(widgetId)

    private fun list() = widget().findViewById<ListView>(R.id.timetableView)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Taps a view of the widget and lets its broadcast reach the provider; when the provider has
     * told the launcher that the list changed, the launcher has the factory reload it.
     */
    private fun tap(view: View, listChanged: Boolean = true) {
        // A tap on a whole row is the list's item click.
        val list = view.parent as? ListView
        // The row's child index is used as its position. This matches while rows() has laid every
        // row out from the top.
        if (list != null) list.performItemClick(view, list.indexOfChild(view), 0) else view.performClick()
        // Runs the broadcast that the click's pending intent sent, so the provider handles it
        // before the reload.
        shadowOf(Looper.getMainLooper()).idle()
        // Does what the launcher does after the provider reports changed list data: the factory
        // reloads its rows.
        if (listChanged) factory.onDataSetChanged()
        // Lets anything the reload posted to the main thread run before the caller checks the
        // widget.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The factory's rows, shown in the widget's list as the launcher shows them. */
    private fun rows(): List<View> {
        val list = list()
        // Each RemoteViews row is inflated with the list as its parent, so its layout parameters
        // fit the list.
        val rows = (0 until factory.count).map { factory.getViewAt(it).apply(context, list) }
        // A plain adapter over the same views replaces the RemoteViewsAdapter. The list then holds
        // exactly these rows as its children, and tap() can fire item clicks on them.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?) = rows[position]
        }
        // A ListView adds its children only during layout. Without measuring and laying out at 720
        // by 1280 pixels, indexOfChild in tap() would give -1.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return rows
    }

    @Test
    fun theLauncherAddsTheWidgetShowingTodaysClasses() {
        labTodaySeminarTomorrow()
        driver.signIn("184523")
        addWidget()

        val today = LocalDate.now().dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        // Only the weekday name and the opening parenthesis are checked, for example "Monday (" on
        // a Monday.
        assertTrue(text(widget(), R.id.date).startsWith("$today ("))
        val row = rows().single()
        assertEquals(listOf("08:30", "10:00", "Computer Network Security", "Room 3.12", "Computer Centre"),
            listOf(R.id.timeFrom, R.id.timeTo, R.id.className, R.id.classRoom, R.id.classBuilding).map { text(row, it) })
        assertEquals(View.GONE, row.findViewById<View>(R.id.expandedItem).visibility)
    }

    @Test
    fun theArrowsSwitchBetweenTodaysAndTomorrowsClasses() {
        labTodaySeminarTomorrow()
        driver.signIn("184523")
        addWidget()

        tap(widget().findViewById(R.id.btnRight))
        val tomorrow = LocalDate.now().dayOfWeek.plus(1).getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        assertTrue(text(widget(), R.id.date).startsWith("$tomorrow ("))
        // On tomorrow's page the right arrow hides, so only today and tomorrow are reachable.
        assertEquals(View.GONE, widget().findViewById<View>(R.id.btnRight).visibility)
        assertEquals("Master's Seminar", text(rows().single(), R.id.className))

        tap(widget().findViewById(R.id.btnLeft))
        assertEquals("Computer Network Security", text(rows().single(), R.id.className))
    }

    @Test
    fun tappingARowExpandsAndCollapsesIt() {
        labTodaySeminarTomorrow()
        driver.signIn("184523")
        addWidget()

        tap(rows().single())
        val expanded = rows().single()
        assertEquals(View.VISIBLE, expanded.findViewById<View>(R.id.expandedItem).visibility)
        assertEquals("Laboratory", text(expanded, R.id.classType))

        tap(expanded.findViewById(R.id.btnCollapse))
        assertEquals(View.GONE, rows().single().findViewById<View>(R.id.expandedItem).visibility)
    }

    @Test
    fun refreshReloadsFromTheApiThenIsDeniedForTenMinutes() {
        val seminar = labTodaySeminarTomorrow()[1]
        driver.signIn("184523")
        addWidget()
        assertEquals(1, rows().size)

        // The seminar moves to today; the tap shows the wait sign until the reload is done.
        seminar.put("weekday", LocalDate.now().dayOfWeek.value)
        // Clicked without tap() so the wait sign can be checked before the factory reloads.
        widget().findViewById<View>(R.id.btnReload).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.btnWait).visibility)
        factory.onDataSetChanged()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.btnReload).visibility)
        assertEquals(listOf("Computer Network Security", "Master's Seminar"), rows().map { text(it, R.id.className) })

        // A denied refresh does not change the list, so the factory is not reloaded.
        tap(widget().findViewById(R.id.btnReload), listChanged = false)
        assertEquals(context.getString(R.string.widget_refresh_denied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signedOutTheWidgetAsksToSignIn() {
        addWidget()

        // Signed out, the factory gives a single row: a TextView holding the download-failure
        // text.
        assertEquals(context.getString(R.string.widget_download_fail), (rows().single() as TextView).text.toString())
    }

    @Test
    fun aDayWithNoClassesShowsTheEmptyText() {
        (driver.server.data.path("weekly_classes") as ArrayNode).removeAll()
        driver.signIn("184523")
        addWidget()

        assertEquals(emptyList<View>(), rows())
        val empty = widget().findViewById<TextView>(R.id.emptyView)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("No classes on this day.", empty.text.toString())
    }

    @Test
    fun aRefusedRefreshAfterLogoutKeepsTheClassesShown() {
        val seminar = labTodaySeminarTomorrow()[1]
        val main = driver.signIn("184523")
        addWidget()
        // Loads today's rows before logging out, so the check below shows that they survive the
        // refused refresh.
        rows()
        driver.select(main, R.id.nav_logout)
        // Logout clears the saved token asynchronously, so the test waits for it to go before
        // refreshing.
        assertTrue(driver.waitFor { PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCES_TOKEN_TAG, null) == null })

        // The stand-in refuses the unsigned call, so the seminar moved to today does not show.
        seminar.put("weekday", LocalDate.now().dayOfWeek.value)
        tap(widget().findViewById(R.id.btnReload))
        assertEquals(View.VISIBLE, widget().findViewById<View>(R.id.btnReload).visibility)
        assertEquals("Computer Network Security", text(rows().single(), R.id.className))
    }
}

