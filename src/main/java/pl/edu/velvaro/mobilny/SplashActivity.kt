/*
 * Entry screen that can first ask for the device credential and then decides where the app goes. A
 * main-thread coroutine fetches the API version and asks the consent question once. It then checks
 * the version against a supported range and opens either BadApiVersionActivity, LoginActivity or
 * MainActivity. The flag skipNavigation is shared by onPause and the coroutine, and
 * awaitingDeviceCredential keeps onPause from closing the splash while the credential screen
 * covers it. The coroutine finishes the splash when it completes.
 */
package pl.edu.velvaro.mobilny

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.MapsInitializer

import app.cache.CacheStore
import app.cache.LocaleConfig
import app.calendar.applyLanguage
import app.calendar.applyTheme
import app.calendar.compareVersions
import app.core.FunctionClickListener
import app.ui.confirmWithDialog
import app.ui.runSuspendCatching

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getApiVersion
import pl.edu.velvaro.mobilny.usosapi.loadApiVersion

class SplashActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) = super.attachBaseContext(newBase?.applyLanguage())

    private var skipNavigation: Boolean = false
    private var awaitingDeviceCredential = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 123 is the request code passed to startActivityForResult below; success continues to
            // launchNextScreen, and anything else closes the splash.
            123 -> {
                awaitingDeviceCredential = false
                if (resultCode == RESULT_OK) launchNextScreen()
                else finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        applyTheme(this)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        // Referencing the object runs its initializer now, during splash startup.
        LocaleConfig // force instantiation
        findViewById<ImageView>(R.id.app_logo).setOnClickListener(FunctionClickListener(::onLogoClick))
        val keyguard = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // isDeviceSecure and createConfirmDeviceCredentialIntent exist only from API 23, so older
        // devices skip the lock prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (preferences.getBoolean("screenlock", false) && keyguard.isDeviceSecure) {
                val credentialIntent = keyguard.createConfirmDeviceCredentialIntent(
                    getString(R.string.splash_activity_pin_title),
                    getString(R.string.splash_activity_pin_description)
                )
                // If no credential screen can be built, startup continues without the prompt.
                if (credentialIntent != null) {
                    awaitingDeviceCredential = true
                    startActivityForResult(credentialIntent, 123)
                    return
                } else {
                    launchNextScreen()
                    return
                }
            }
        }
        launchNextScreen()
    }

    private var logoTapCount = 0
    private fun onLogoClick(v: View) {
        logoTapCount++
        if (logoTapCount == 3) {
            val dpa = PreferenceManager.getDefaultSharedPreferences(this)
            val altTheme = dpa.getBoolean("alt_theme", false)
            with (dpa.edit()) {
                putBoolean("alt_theme", !altTheme)
                apply()
            }
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the splash for any reason other than the credential prompt sets skipNavigation
        // and closes it, so the coroutine will not open the next screen later.
        if (!awaitingDeviceCredential) {
            skipNavigation = true
            finish()
        }
    }

    companion object {
        /**
         * A compatibility result of 0 means the API version is within the supported range.
         */
        val defaultValue = 0
    }

    lateinit var preferences: SharedPreferences

    private fun launchNextScreen() {
        // Runs on the main dispatcher, so the dialog and startActivity can be called directly;
        // both async tasks start before the consent question is shown.
        GlobalScope.launch(Dispatchers.Main) {
            val apiVersionKey = CacheStore.CacheKey.API_VERSION

            val fetchDataTask = async { getApiVersion() }
            val playServicesCheckTask = async { MapsInitializer.initialize(applicationContext) }
            // The question is asked only once, because the stored answer makes contains return
            // true afterwards.
            if (!preferences.contains("crashlytics_enabled")) {
                val rp = supportFragmentManager
                val ques = getString(R.string.settings_crashlytics_ask)
                val crashlyticsEnabled = confirmWithDialog(rp, ques)
                preferences.edit().putBoolean("crashlytics_enabled", crashlyticsEnabled).apply()
            }

            // If the latest version is null, it means we didn't get it from the API, and we need to fall back to the saved version
            var apiVersion: String? = runSuspendCatching(::loadApiVersion)
            // The fetch is awaited before falling back to the cached version.
            fetchDataTask.await()
            if (apiVersion == null) {
                apiVersion = CacheStore.readByKey(apiVersionKey) as String?
            }

            if (apiVersion != null) {
                CacheStore.writeByKey(apiVersionKey, apiVersion)
                val compatibilityResult = compareVersions(apiVersion, "7.0.0.0-0").let {
                    when {
                        it > 0 -> 1
                        compareVersions(apiVersion, "6.4.0.0-0") < 0 -> -1
                        else -> defaultValue
                    }
                }
                if (compatibilityResult != defaultValue) {
                    // Setting skipNavigation stops the login or main screen from opening on top of
                    // the error screen.
                    skipNavigation = true
                    val incompatIntent = Intent(this@SplashActivity, BadApiVersionActivity::class.java)
                    if (compatibilityResult < 0) {
                        incompatIntent.putExtra("ERROR_TITLE", this@SplashActivity.getString(R.string.api_version_too_low))
                        incompatIntent.putExtra("ERROR_DESCRIPTION", this@SplashActivity.getString(R.string.api_version_too_low_description))
                    } else {
                        incompatIntent.putExtra("ERROR_TITLE", this@SplashActivity.getString(R.string.api_version_too_high))
                        incompatIntent.putExtra("ERROR_DESCRIPTION", this@SplashActivity.getString(R.string.api_version_too_high_description))
                    }
                    startActivity(incompatIntent)
                }
            }

            // Map initialization must finish before navigating.
            playServicesCheckTask.await()

            if (!skipNavigation) {
                UsosApi.loadSavedApiTokens(applicationContext)

                // Saved tokens decide the route: without them the user goes to login.
                if (!UsosApi.hasTokens) {
                    val i = Intent(this@SplashActivity, LoginActivity::class.java)
                    startActivity(i)
                } else {
                    val receivedIntent = intent
                    val extras = receivedIntent.extras

                    val outIntent = Intent(this@SplashActivity, MainActivity::class.java)

                    // If a GRADES extra is present, the whole incoming extras bundle is forwarded
                    // under the GRADES key.
                    if (extras?.get("GRADES") != null) {
                        outIntent.putExtra("GRADES", extras)
                    }

                    startActivity(outIntent)
                }
            }

            // Reached on every path through the coroutine, so the splash never stays on the back
            // stack.
            finish()
        }
    }
}
