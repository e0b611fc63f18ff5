/*
 * Hands actions off to other apps through intents: the calendar event editor, maps, the browser,
 * Custom Tabs, the dialer, e-mail, the app store and the card view screen. Almost every function
 * goes through startSafely. startSafely drops the request quietly when the context is null, and it
 * logs through logErrorMessage and gives up when no app can take the intent. Callers get no result
 * in either case. openPlayStore starts its intent directly so that it can fall back to the web
 * page.
 */
package app.calendar

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import androidx.browser.customtabs.CustomTabsIntent
import c.a.a.a.eid.model.CardSide
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.eID.CardViewActivity

/**
 * Starts the intent; does nothing when there is no context or no app to handle it.
 */
private fun Context?.startSafely(intent: Intent) {
    if (this == null) return
    // A context that is not an activity can start an activity only with FLAG_ACTIVITY_NEW_TASK.
    // The flag is added to the caller's own intent object.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        logErrorMessage(e.message)
    }
}

/**
 * Opens the calendar app's new event screen filled with the title, location and times (epoch ms).
 */
fun openCalendarInsert(title: String?, location: String?, start: Long, end: Long, context: Context?) {
    // ACTION_INSERT opens the editor already filled in; nothing is saved unless the user confirms
    // there.
    val intent = Intent(Intent.ACTION_INSERT)
        .setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, title)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
    context.startSafely(intent)
}

/**
 * Opens a map app at the coordinates, with the description as the pin's label.
 */
fun openMapLocation(latitude: Number, longitude: Number, description: String?, context: Context?) {
    // Latitude 52.2, longitude 21.0 and "Room 1" give "geo:52.2,21.0?q=52.2,21.0(Room%201)".
    // Encoding also keeps characters such as & from ending the query.
    val label = Uri.encode(description.orEmpty())
    val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude($label)")
    context.startSafely(Intent(Intent.ACTION_VIEW, uri))
}

/**
 * Opens a map app searching for the postal address.
 */
fun openMapAddress(address: String, context: Context?) {
    // Coordinates 0,0 with a q parameter ask the map app to search for the text instead of showing
    // a point.
    val uri = Uri.parse("geo:0,0?q=" + Uri.encode(address))
    context.startSafely(Intent(Intent.ACTION_VIEW, uri))
}

/**
 * Opens the address in a browser.
 */
fun openUrl(url: String, context: Context?) {
    context.startSafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * Opens the address in a Custom Tab. The flags are added to its intent; inNewTask opens it in a
 * new task, so the app's screens are not kept under it; forceExit does that and closes the
 * calling screen too.
 */
fun Activity.openCustomTab(uri: String, flags: List<Int> = emptyList(), inNewTask: Boolean = false,
                           forceExit: Boolean = false) {
    val customTabsIntent = CustomTabsIntent.Builder().build()
    flags.forEach { customTabsIntent.intent.addFlags(it) }
    if (inNewTask || forceExit) customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        customTabsIntent.launchUrl(this, Uri.parse(uri))
    } catch (e: ActivityNotFoundException) {
        logErrorMessage(e.message)
    }
    // Runs after the launch attempt whether or not a browser was found, so forceExit always closes
    // this screen.
    if (forceExit) finish()
}

/**
 * Opens the dialer with the number filled in.
 */
fun dialPhoneNumber(number: String, context: Context?) {
    // Encoding keeps characters such as # in the number; unencoded, # would start a URI fragment.
    context.startSafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))))
}

/**
 * Opens an e-mail app with a new message to the address.
 */
fun sendEmail(address: String, context: Context?) {
    context.startSafely(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
}

/**
 * True when the app with the package name is installed.
 */
fun Context.isPackageInstalled(packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/**
 * Starts the app with the package name; does nothing when it has no launcher screen.
 */
fun Context.launchPackage(packageName: String) {
    // A package that is not installed has no launch intent, so nothing is started.
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
    startSafely(intent)
}

/**
 * Opens the app's page in the store app, or in a browser when there is no store app.
 */
fun Context.openPlayStore(packageName: String) {
    try {
        // Called directly rather than through startSafely, because startSafely would swallow
        // ActivityNotFoundException and the web fallback would never run.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // openUrl logs and gives up if no browser exists either.
        openUrl("https://play.google.com/store/apps/details?id=$packageName", this)
    }
}

/**
 * Opens the full-screen view of the card's side.
 */
fun Context.openCardView(user: User?, card: Card?, side: CardSide) {
    startSafely(Intent(this, CardViewActivity::class.java)
        .putExtra("ID_CARD_VIEW_USER", user)
        .putExtra("ID_CARD_VIEW_CARD", card)
        .putExtra("ID_CARD_VIEW_SIDE", side))
}
