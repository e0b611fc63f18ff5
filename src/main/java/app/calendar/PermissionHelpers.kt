/*
 * Turns Android's callback-based permission, settings and calendar APIs into suspending functions.
 * A permission request adds a headless PermissionRequestFragment, which launches the system dialog
 * in onCreate and resumes the caller's continuation once. Opening the settings waits on lifecycle
 * events instead. The calendar functions check READ_CALENDAR and WRITE_CALENDAR themselves and
 * throw rather than ask, so permissions must be requested beforehand. Then pickCalendarNameSuspend
 * gives the id that insertCalendarEvent needs.
 */
package app.calendar

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ui.CalendarPermissionException
import app.ui.NoCalendarException
import app.ui.runOrNull
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import permissions.request.PermissionRequestResult
import pl.edu.velvaro.mobilny.apputils.CalendarSelectionDialog

/**
 * True when the app holds the runtime permission.
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Headless fragment that asks for one permission and hands the answer to the continuation, then
 * removes itself.
 */
class PermissionRequestFragment : Fragment() {
    /**
     * Set by requestPermissionSuspend before the fragment is added; onCreate and the result
     * callback read it.
     */
    var permission: String = ""
    var continuation: Continuation<PermissionRequestResult>? = null

    /**
     * AndroidX requires registration before the fragment is created, and a field initializer meets
     * that rule.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val result = when {
            granted -> PermissionRequestResult.Granted
            // After a denial, a true rationale flag means the system will still show the dialog
            // next time; false means it will not.
            shouldShowRequestPermissionRationale(permission) -> PermissionRequestResult.Denied.CanAskAgain
            else -> PermissionRequestResult.Denied.DoNotAskAgain
        }
        runOrNull { parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss() }
        // Resumed once and then cleared, because resuming a continuation twice throws
        // IllegalStateException.
        continuation?.resume(result)
        continuation = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored without its continuation has nobody waiting for the answer.
        if (continuation == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            launcher.launch(permission)
        }
    }
}

/**
 * Shows the system permission dialog and suspends until the user answers. A destroyed lifecycle
 * gives Denied.CanAskAgain without asking.
 */
suspend fun requestPermissionSuspend(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    permission: String
): PermissionRequestResult = suspendCoroutine { continuation ->
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        // Answers at once without adding a fragment.
        continuation.resume(PermissionRequestResult.Denied.CanAskAgain)
        return@suspendCoroutine
    }
    val fragment = PermissionRequestFragment().apply {
        this.permission = permission
        this.continuation = continuation
    }
    // commitAllowingStateLoss lets the add go through even after the activity has saved its state,
    // where commit would throw.
    fragmentManager.beginTransaction().add(fragment, "permissionRequest").commitAllowingStateLoss()
}

/**
 * Opens the app's page in the system settings and suspends until the user comes back to the
 * activity.
 */
suspend fun openAppSettingsAndAwait(activity: Activity, lifecycle: Lifecycle) {
    suspendCoroutine<Unit> { continuation ->
        var left = false
        // addObserver replays the events up to the current state, so a resumed activity sends
        // ON_RESUME right away. left stays false until ON_PAUSE, so that replay does not end the
        // wait.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_PAUSE -> left = true
                    Lifecycle.Event.ON_RESUME -> if (left) {
                        lifecycle.removeObserver(this)
                        continuation.resume(Unit)
                    }
                    // Destruction also ends the wait, so the caller is not left suspended if the
                    // activity never resumes.
                    Lifecycle.Event.ON_DESTROY -> {
                        lifecycle.removeObserver(this)
                        continuation.resume(Unit)
                    }
                    else -> {}
                }
            }
        })
        // Started after the observer is added, so the observer sees the ON_PAUSE caused by leaving
        // for the settings screen.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null)))
    }
}

/**
 * Lets the user choose one of the device's writable calendars and returns its id; null when the
 * dialog is dismissed. Throws CalendarPermissionException without calendar permissions and
 * NoCalendarException when there is no writable calendar.
 */
suspend fun pickCalendarNameSuspend(activity: Activity?, fragmentManager: FragmentManager): String? {
    // A null activity returns null, the same as a dismissed dialog.
    val context = activity ?: return null
    if (!context.hasPermission(Manifest.permission.READ_CALENDAR) ||
        !context.hasPermission(Manifest.permission.WRITE_CALENDAR)) {
        throw CalendarPermissionException()
    }
    val titles = mutableListOf<String>()
    val ids = mutableListOf<String>()
    // Selects only calendars the app may add events to, those with access level
    // CAL_ACCESS_CONTRIBUTOR or above.
    context.contentResolver.query(
        CalendarContract.Calendars.CONTENT_URI,
        arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
        "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
        arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
        null
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            // ids and titles are filled in step, so index i names the same calendar in both arrays
            // given to the dialog.
            ids.add(cursor.getLong(0).toString())
            titles.add(cursor.getString(1) ?: "")
        }
    }
    // Also thrown when the query returns no cursor.
    if (ids.isEmpty()) throw NoCalendarException()
    return suspendCoroutine { continuation ->
        CalendarSelectionDialog(continuation, titles.toTypedArray(), ids.toTypedArray())
            .show(fragmentManager, "calendarSelection")
    }
}

/**
 * Adds an event to the calendar with the id; times are epoch ms. Throws
 * CalendarPermissionException without the calendar write permission.
 */
fun insertCalendarEvent(
    calendarId: String,
    title: String,
    description: String,
    start: Long,
    end: Long,
    activity: Activity?
) {
    val context = activity ?: return
    if (!context.hasPermission(Manifest.permission.WRITE_CALENDAR)) throw CalendarPermissionException()
    val values = ContentValues().apply {
        // The id must be numeric, as the ids from pickCalendarNameSuspend are; other text throws
        // NumberFormatException.
        put(CalendarContract.Events.CALENDAR_ID, calendarId.toLong())
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.DESCRIPTION, description)
        put(CalendarContract.Events.DTSTART, start)
        put(CalendarContract.Events.DTEND, end)
        // The calendar provider requires a time zone for timed events, so the device's default is
        // used.
        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
    }
    // The Uri of the new event is not used, so the caller gets no id back.
    context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
}
