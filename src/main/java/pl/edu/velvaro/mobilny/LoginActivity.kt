/*
 * Login screen that runs an OAuth sign-in against UsosApi in two passes. On the first pass, signIn
 * clears stored tokens and fetches a request token for the requested scopes. It then stores the
 * token and secret, opens the authorize page in a custom tab and finishes. The authorize page
 * returns through a pl.edu.pw.mobilny redirect URI, where onCreate stores oauth_token and
 * oauth_verifier and hands over to LoginCompletion. The starting intent may carry LOGIN_REASON,
 * AUTO_SIGN_IN and SCOPES extras.
 */
package pl.edu.velvaro.mobilny

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.calendar.applyLanguage
import app.calendar.applyTheme
import app.calendar.openCustomTab
import app.core.LoginCompletion
import app.ui.showSnackbarRes
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.ApiScope
import pl.edu.velvaro.mobilny.usosapi.OauthRequestTokenConverter
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiRedirectUrl
import pl.edu.velvaro.mobilny.usosapi.getOauthRequestToken

class LoginActivity : AppCompatActivity() {
    val tokenConverter = OauthRequestTokenConverter()
    var loginMessageLayout: FrameLayout? = null
    private var loginReasonView: TextView? = null
    private var autoSignIn = false

    /**
     * Back sends the whole task to the background instead of finishing this screen.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the app's language setting before the activity uses it.
        super.attachBaseContext(newBase?.applyLanguage())
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        findViewById<View>(R.id.textViewLogin).setOnClickListener {
            signIn()
        }
        loginMessageLayout = findViewById(R.id.layoutLoginMessage)
        loginReasonView = findViewById(R.id.login_reason)
        val loginReasonResource = intent.getIntExtra("LOGIN_REASON", defaultReason)
        autoSignIn = intent.getBooleanExtra("AUTO_SIGN_IN", false)
        // LOGIN_REASON holds a string resource id. Zero means no reason was passed, so the text
        // from the layout stays.
        if (loginReasonResource != defaultReason) {
            loginReasonView?.text = getString(loginReasonResource)
        }
        // Returning from the authorization page through the app's redirect scheme
        val uri = intent.data
        if (uri != null && uri.scheme == "pl.edu.pw.mobilny") {
            // If an error parameter is present, nothing more happens and the login screen simply
            // stays shown.
            if (uri.getQueryParameter("error") == null) {
                runCatching {
                    UsosApi.setTokenParameters(
                            uri.getQueryParameter("oauth_token"),
                            verifier = uri.getQueryParameter("oauth_verifier")
                    )
                }.onFailure {
                    // If storing fails, the tokens are cleared, but LoginCompletion still runs
                    // below.
                    UsosApi.clearApiTokens(this)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    LoginCompletion(this@LoginActivity).run()
                }
            }
        } else if (autoSignIn) {
            // Auto sign-in runs only when this start is not a redirect return, so a returning
            // instance does not start a new login.
            signIn()
        }
    }

    private fun signIn() {
        // Tokens from any earlier attempt are cleared first, so a fresh request token is never
        // mixed with old values.
        UsosApi.clearApiTokens(this)
        // If SCOPES is absent, the default scopes are requested.
        val scopes = intent.getSerializableExtra("SCOPES") as List<ApiScope>? ?:
                UsosApi.defaultScopes
        val loginButton = findViewById<View>(R.id.textViewLogin)
        // The button stays disabled while the request runs, so repeated taps do not start parallel
        // logins.
        loginButton.isEnabled = false
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val requestToken = getOauthRequestToken(apiRedirectUrl, scopes)
                // The token and secret are stored here until the redirect brings back the
                // verifier.
                val (token, secret) = tokenConverter.convert(requestToken)
                UsosApi.setTokenParameters(token, secret)
                this@LoginActivity.openCustomTab(
                        UsosApi.authorizeUrl, if (autoSignIn) {
                    listOf(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                } else {
                    null
                } ?: emptyList()
                )
                this@LoginActivity.finish()
                loginButton.isEnabled = true
            } catch (e: Exception) {
                // On failure the button is re-enabled and the half-set tokens are cleared.
                loginButton.isEnabled = true
                showSnackbarRes(
                        loginMessageLayout,
                        R.string.message_response_error
                )
                // Clearing here keeps a half-finished login from leaving a stored request token
                // behind.
                UsosApi.clearApiTokens(
                        this@LoginActivity
                )
            }
        }
    }

    companion object {
        private const val defaultReason = 0
    }
}
