/*
 * Loads the signed-in user's data for the main screen. The steps run in order: the user's id goes
 * to the FCM token upload, then the API version is set and the mcards flag read, and the lecturer
 * and university guide are cached. All of this runs while holding the activity's sync mutex. An
 * authentication error logs the user out, and other API errors are shown as a toast.
 */
package app.core

import app.cache.CacheStore
import app.ui.runSuspendCatching
import c.a.a.a.pages.model.ChapterListModel
import app.usos.models.Lecturer
import android.widget.Toast
import kotlinx.coroutines.sync.withLock
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.UsosApiModels.apisrv.Apisrv
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.setApiVersion

class MainScreenInit(
    private val activity: MainActivity
) {
    suspend fun run() {
        // Holding syncMutex for the whole sequence keeps other holders of the same mutex from
        // running alongside it.
        activity.syncMutex.withLock {
            try {
                val user = getBasicUserData()
                activity.uploadFcmToken(user.id!!)
                val apiVersion = runSuspendCatching(VersionLoader())
                setApiVersion(apiVersion)
                val userApisrvInfo = runSuspendCatching(UserInfoLoader())
                // The flag falls back to false both when the loader result is null and when it has
                // no mcardsSupport value.
                activity.evdatraAvailable = userApisrvInfo?.mcardsSupport ?: false
                val lecturer = Lecturer.fromUser(user)
                Lecturer.current = lecturer
                CacheStore.writeObject(Lecturer.CACHE_KEY, lecturer)
                activity.guides = getUniversityGuide().let { ChapterListModel.fromGuideList(it) }
                // The guide is written to the cache only when the conversion produced a non-null
                // list.
                activity.guides?.let { CacheStore.writeByKey(CacheStore.CacheKey.GUIDE, it) }
                activity.updateNavigationMenu()
            } catch (e: ApiAuthenticationException) {
                activity.logout()
            } catch (e: ApiException) {
                val message = e.message ?: activity.getString(R.string.message_response_error)
                // The toast is posted to the UI thread, falling back to the generic response-error
                // string when the exception has no message.
                activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() }
            }
        }
    }

    /**
     * The loaders implement suspend function types, so they can be passed directly to
     * runSuspendCatching.
     */
    private class VersionLoader : suspend () -> String? {
        override suspend fun invoke(): String? = getUsosApiInfo().machineVersion
    }

    private class UserInfoLoader : suspend () -> Apisrv {
        override suspend fun invoke(): Apisrv = getUsosApiInfo(listOf("mcards_support"))
    }
}
