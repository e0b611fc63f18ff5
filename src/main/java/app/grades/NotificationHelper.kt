/*
 * Builds and posts the app's event notifications. Incoming data maps become a localized title and
 * message, and the events channel is created on Android O and up. sendNotification then posts one
 * item under a random id, and its tap intent carries either extras or a URL. showNotification
 * afterwards posts a title-only group summary under a fixed id. showDataNotification,
 * showLoginCodeNotification and showThesisNotification each run in that order: channel, item,
 * summary.
 */
package app.grades

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.calendar.localize
import java.util.Random
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.NewLoginCodeActivity
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

object NotificationHelper {

/**
 * Posts a group summary for notificationGroup with only a title and no tap intent. Because the id
 * is fixed (2 by default), each call replaces the previous summary rather than adding one.
 */
fun showNotification(
    context: Context, channel: String = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL",
    notificationGroup: String = "pl.edu.velvaro.mobilny.EVENTS", notificationId: Int = 2, textRes: Int = R.string.events_notification_fallback
) {

    // Below API 24 no summary is posted, but the individual notifications from sendNotification
    // still appear.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return
    }

    val manager = NotificationManagerCompat.from(context)
    val builder = NotificationCompat.Builder(context, channel)
    builder.setContentTitle(context.getString(textRes))
    builder.setSmallIcon(R.mipmap.ic_launcher)
    builder.setAutoCancel(true)
    builder.setGroup(notificationGroup)
    builder.setGroupSummary(true)
    manager.notify(notificationId, builder.build())
}

fun createNotificationChannel(context: Context, notificationChannel: String, channelNameRes: Int, channelDescriptionRes: Int) {
    // Channels exist only from API 26. Creating a channel id that already exists does not add a
    // second channel, so this can run before every notification.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }

    val name = context.getString(channelNameRes)
    val descriptionText = context.getString(channelDescriptionRes)
    val importance = NotificationManager.IMPORTANCE_DEFAULT
    val notificationChannel = NotificationChannel(notificationChannel, name, importance)
    notificationChannel.description = descriptionText
    val notificationManager = context.getSystemService(NotificationManager::class.java) as NotificationManager
    notificationManager.createNotificationChannel(notificationChannel)
}

/**
 * Reads event data keyed by paired __en and __pl entries, plus an optional data__details_url.
 */
fun showDataNotification(context: Context, data: Map<String, String>){
    // The title falls back to events_notification_message when the localized name is blank. The
    // message gets no such fallback.
    val title = LangDict(data["event_type_dict__name__en"], data["event_type_dict__name__pl"]).localize().takeIf { it.isNotBlank() }
        ?: context.getString(R.string.events_notification_message)
    val message = LangDict(data["message__en"], data["message__pl"]).localize()
    val detailsUrl = data["data__details_url"]

    createNotificationChannel(context,
        channelNameRes = R.string.events_channel_name,
        channelDescriptionRes = R.string.events_channel_description,
        notificationChannel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL"
    )

    // A non-blank details URL makes a tap open that URL with ACTION_VIEW in a new task, without
    // the data extras. Otherwise the tap opens MainActivity with every data entry as an extra.
    if(!detailsUrl.isNullOrBlank()){
        sendNotification(context, title, message, intentExtra = emptyMap(), intent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setData(Uri.parse(detailsUrl))
        })
    }else{
        sendNotification(context, title , message, data)
    }
    showNotification(context)
}

/**
 * Wysyła powiadomienie
 */
fun sendNotification(context: Context, title: String, notificationText: String, intentExtra: Map<String, String> = mapOf("ACTION" to "NEW_NOTIFICATION"), notificationChannel: String = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL", notificationGroup: String = "pl.edu.velvaro.mobilny.EVENTS",
                     intent: Intent = Intent(context, MainActivity::class.java)
) {
    // Extras are written into the given intent itself. The default ACTION=NEW_NOTIFICATION extra
    // is present only when the caller passes no map of its own.
    for(extra in intentExtra)
        intent.putExtra(extra.key, extra.value)
    // CLEAR_TOP is added to caller-supplied intents as well, so the ACTION_VIEW intent ends up
    // with both NEW_TASK and CLEAR_TOP.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    // Randomize id by section to make sure the notifications won't overwrite each other; the id is
    // also the PendingIntent's request code, so each notification keeps its own extras.
    val notificationId = Random().nextInt(50000) + Section.values().size
    // FLAG_UPDATE_CURRENT replaces the extras of a live PendingIntent that has the same request
    // code.
    val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    val builder = NotificationCompat.Builder(context, notificationChannel)
    builder.setSmallIcon(R.mipmap.ic_launcher)
    builder.setContentTitle(title)
    builder.setContentText(notificationText)
    builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
    builder.setGroup(notificationGroup)
    builder.setAutoCancel(true)
    builder.setSound(soundUri)
    // Priority and sound take effect before Android O; from O onward the channel's importance
    // governs.
    builder.setPriority(NotificationCompat.PRIORITY_HIGH)
    builder.setContentIntent(pendingIntent)

    val manager = NotificationManagerCompat.from(context)
    manager.notify(notificationId, builder.build())
}

/**
 * Shows a one-time login code; a tap opens the code screen with the code, its title and its issue
 * and expiry times (epoch seconds, 0 when missing or not a number).
 */
fun showLoginCodeNotification(context: Context, code: String, title: String?, issued: String?, validUntil: String?) {
    createNotificationChannel(context,
        channelNameRes = R.string.events_channel_name,
        channelDescriptionRes = R.string.events_channel_description,
        notificationChannel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL"
    )
    // A null or blank title falls back to events_notification_message, and the code itself becomes
    // the notification text.
    val codeTitle = title?.takeIf { it.isNotBlank() } ?: context.getString(R.string.events_notification_message)
    sendNotification(context, codeTitle, code, intentExtra = emptyMap(),
        intent = Intent(context, NewLoginCodeActivity::class.java).apply {
            putExtra("CODE", code)
            putExtra("CODE_TITLE", codeTitle)
            // Missing or non-numeric times become 0 as Int extras. For example, "1700000000"
            // parses, but any value above 2147483647 also turns into 0.
            putExtra("CODE_ISSUED", issued?.toIntOrNull() ?: 0)
            putExtra("CODE_VALID_UNTIL", validUntil?.toIntOrNull() ?: 0)
        })
    showNotification(context)
}

/**
 * Shows a thesis event like showDataNotification; a diploma exam report to sign opens the signing
 * screen, with the data entries as its arguments.
 */
fun showThesisNotification(context: Context, eventType: String, data: Map<String, String?>) {
    // Same title fallback as showDataNotification, but there is no details-URL branch, so a tap
    // always goes to MainActivity.
    val title = LangDict(data["event_type_dict__name__en"], data["event_type_dict__name__pl"]).localize().takeIf { it.isNotBlank() }
        ?: context.getString(R.string.events_notification_message)
    val message = LangDict(data["message__en"], data["message__pl"]).localize()

    createNotificationChannel(context,
        channelNameRes = R.string.events_channel_name,
        channelDescriptionRes = R.string.events_channel_description,
        notificationChannel = "pl.edu.velvaro.mobilny.EVENTS_CHANNEL"
    )

    // MainActivity opens the signing screen for this event type and passes the extras on.
    val extras = data.filterValues { it != null }.mapValues { it.value!! } + ("event_type" to "EXAM_REPORT_TO_SIGN")
    // Passing this map replaces the default ACTION extra, so MainActivity receives event_type
    // instead.
    sendNotification(context, title, message, extras)
    showNotification(context)
}
}
