/*
 * Completes a login once the user has authorized: the verifier is exchanged for an access token,
 * and the token pair is set in UsosApi and saved. The server's API version is then cached and an
 * FCM token fetched, before the main screen opens. Any exception shows an error snackbar and
 * clears the saved tokens.
 */
package app.core

import android.content.Intent
import app.cache.CacheStore
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.usosapi.getOauthAccessToken
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.UsosApi

class LoginCompletion(
    private val activity: LoginActivity
) {
    suspend fun run() {
        try {
            val verifier = UsosApi.getVerifier()
            val tokenResponse = getOauthAccessToken(verifier)
            val (token, tokenSecret) = activity.tokenConverter.convert(tokenResponse)
            UsosApi.setTokenParameters(token, tokenSecret)
            // Tokens are saved before the later steps, so if any later step throws, the catch
            // block clears them again.
            UsosApi.saveApiTokens(activity)
            val apisrv = getUsosApiInfo()
            // A missing version is treated as a failed login by throwing into the catch block
            // below.
            val version = apisrv.machineVersion ?: throw Exception("USOS API version not found")
            CacheStore.writeByKey(CacheStore.CacheKey.API_VERSION, version)
            MessagingService.fetchFcmToken()
            // The cache is enabled only after every earlier step has succeeded.
            CacheStore.enabled = true

            activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The login activity's intent extras are forwarded so MainActivity receives them
                // too.
                putExtras(activity.intent)
            })
            activity.finish()
        } catch (e: Exception) {
            showSnackbarRes(activity.loginMessageLayout, R.string.message_response_error)
            e.localizedMessage
            UsosApi.clearApiTokens(activity)
        }
    }
}
