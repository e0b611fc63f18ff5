/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. For a logged-in user,
 * onMessageReceived restores the saved API tokens, takes the current Lecturer, reads the feature
 * flags and routes each message by its event type to grade, test, card, one-time code, thesis or
 * general notifications. onNewToken caches the token as a FirebaseUserModel and, when logged in,
 * sends it on an IO coroutine, then caches it again with isSent set. The chosen language is
 * applied to the base context on attach and again on every configuration change.
 */
package pl.edu.velvaro.mobilny.notifications

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import app.cache.CacheStore
import app.calendar.applyLanguage
import app.calendar.localized
import app.calendar.logErrorMessage
import app.calendar.runIf
import app.usos.models.Lecturer
import app.grades.FirebaseUserModel
import app.grades.GradeNotifyTask
import app.grades.NotificationHelper
import app.grades.TestNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!isUserLoggedInApi(applicationContext))
            return

        // Restores the saved API tokens so the handlers launched below start with them in place.
        UsosApi.loadSavedApiTokens(applicationContext)

        // Without a current lecturer no feature can be checked, so the message is dropped.
        val loggedUser = Lecturer.current() ?: return
        val areGradesEnabled = FeaturesChecker.isEnabled(Feature.Module.Grades, loggedUser)
        val areTestsEnabled = FeaturesChecker.isEnabled(Feature.Module.Tests, loggedUser)
        val arems = FeaturesChecker.isEnabled(Feature.Module.MCitizen, loggedUser)
        val areUserEventsEnabled = FeaturesChecker.isEnabled(Feature.ModuleElement.Calendar.UserEvent, loggedUser)
        val thesis = FeaturesChecker.isEnabled(Feature.Module.Theses, loggedUser)
        val data: Map<String, String?> = remoteMessage.data
        // The event_type key wins; event_type_dict__id is read only when event_type is missing.
        val event_type: String? = data["event_type"] ?: data["event_type_dict__id"]

        // The first matching branch wins, even when its flag is off: "grades/x" with grades
        // disabled does nothing and never reaches the catch-all. A null event type matches no
        // branch, so the message is ignored.
        when {
            (event_type ?: "").startsWith("grades/") -> areGradesEnabled.runIf {
                // examrep_id is preferred over exam_id, and all three values must be present or no
                // task starts.
                val exam_id = data["examrep_id"] ?: data["exam_id"]
                val exam_number = data["exam_session_number"]
                val operation = data["operation"]
                if (exam_id != null && exam_number != null && operation != null)
                    GlobalScope.launch(Dispatchers.Main) { GradeNotifyTask(this@MessagingService, operation, exam_id, exam_number).run() }
            }
            (event_type ?: "").startsWith("crstests/") -> areTestsEnabled.runIf {
                val node_id = data["node_id"]
                val op = data["operation"]
                if (node_id != null && op != null)
                    // event_type is not null here, because null is mapped to "" and "" never
                    // starts with "crstests/".
                    GlobalScope.launch(Dispatchers.Main) { TestNotifier(node_id, event_type!!, op, this@MessagingService).notifyTest() }
            }
            event_type == "mcard" -> arems.runIf {
                NotificationHelper.showDataNotification(
                    this,
                    remoteMessage.data
                )
            }
            event_type == "onetimecode" -> areUserEventsEnabled.runIf {
                val code = data["data__code"]
                // The title is built from the English and Polish texts; issued and validUntil may
                // be null and are passed on as they are.
                val title = LangDict(data["message__en"], data["message__pl"]).localized()
                val issued = data["data__issued"]
                val validUntil = data["data__valid_until"]
                // Only the code is required to show the notification.
                if (code != null) {
                    NotificationHelper.showLoginCodeNotification(
                        this,
                        code,
                        title,
                        issued,
                        validUntil
                    )
                }
            }
            (event_type ?: "").startsWith("theses/") -> thesis.runIf {
                NotificationHelper.showThesisNotification(this, event_type!!, remoteMessage.data)
            }
            // Any other non-null event type falls through to the general data notification, gated
            // by the user-event flag.
            event_type != null -> areUserEventsEnabled.runIf {
                NotificationHelper.showDataNotification(
                    this,
                    remoteMessage.data
                )
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.d("MessagingService", "Mobile USOS refreshed FCM token: $token")
        val firebaseUser = FirebaseUserModel(token)
        // The token is written before the login check, so it is kept even when nobody is logged
        // in.
        CacheStore.writeByKey(CacheStore.CacheKey.FIREBASE_USER, firebaseUser)
        if (!isUserLoggedInApi(applicationContext))
            return
        UsosApi.loadSavedApiTokens(applicationContext)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                sendFcmToken(token)
                // isSent is set only after sendFcmToken returns. On an ApiException the cache
                // keeps the entry written above, with isSent not set here.
                firebaseUser.isSent = true
                CacheStore.writeByKey(CacheStore.CacheKey.FIREBASE_USER, firebaseUser)
            } catch (e: ApiException) {
                logErrorMessage("FCM token not sent!")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLanguage()
    }

    override fun attachBaseContext(base: Context?) {
        // A null base is passed on to super unchanged.
        super.attachBaseContext(base?.applyLanguage())
    }

    companion object {
        fun fetchFcmToken() {
            // The result of this installation id request is not read.
            FirebaseInstallations.getInstance().id
            val messaging: FirebaseMessaging = FirebaseMessaging.getInstance()
            // Requests the messaging token; Firebase runs the task on its own thread, and a new
            // token arrives in onNewToken.
            messaging.token
        }
    }
}
