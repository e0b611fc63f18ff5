package app.core

import app.cache.CacheStore
import app.calendar.openCustomTab
import app.ui.runSuspendCatching
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken

class LogoutCoroutine(
    private val activity: MainActivity
) {

    suspend fun execute() {
        // Caching is switched off before the token is revoked, so nothing from this session is
        // written after logout begins.
        CacheStore.enabled = false

        // A failed revoke is caught so the web logout page still opens.
        runSuspendCatching {
            revokeCurrentAccessToken()
        }

        // The revoked tokens are of no more use; the next start signs in anew.
        UsosApi.clearApiTokens(activity)

        activity.openCustomTab(
            uri = "https://apps.usos.pw.edu.pl/apps/logout",
            forceExit = true
        )
    }
}
