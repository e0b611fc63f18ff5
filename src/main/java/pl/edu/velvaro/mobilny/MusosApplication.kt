/*
 * Application class that sets up app-wide services once at process start. These are the language
 * of the base context, crash reporting by user choice, a cache reset, a long-lived HTTP cache
 * behind the shared Picasso image loader, the maps library and the class type colors. The colors
 * go into LocaleConfig.themeColors, keyed by class type id. The instance is kept in app for code
 * that has no context at hand.
 */
package pl.edu.velvaro.mobilny

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import app.calendar.applyLanguage
import app.core.CacheResetAction
import app.cache.LocaleConfig
import app.ui.runOrNull
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.xmlpull.v1.XmlPullParser
import pl.edu.pw.mobilny.R

class MusosApplication : MultiDexApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.applyLanguage())
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // Crash reporting is switched on or off to follow the user preference; it defaults to off.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        "crashlytics_enabled",
                        false
                )
        ) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }
        // The result of the cache reset action is discarded.
        runOrNull(CacheResetAction(this))
        // HTTP client whose responses are cached for a long time
        val clientBuilder = OkHttpClient.Builder()
        // It is added as a network interceptor so that the rewritten header is what the HTTP cache
        // sees when it stores a response.
        clientBuilder.addNetworkInterceptor(CacheControlInterceptor)
        // The size limit is Int.MAX_VALUE bytes, so in practice only storage bounds the cache.
        // Together with the interceptor, stored images stay fresh for a year.
        clientBuilder.cache(Cache(cacheDir, Int.MAX_VALUE.toLong()))
        val okHttp = clientBuilder.build()
        val downloader = OkHttp3Downloader(okHttp)
        val imageLoader = LruCache(applicationContext)
        val picasso = Picasso.Builder(applicationContext)
                .downloader(downloader)
                .memoryCache(imageLoader)
                .indicatorsEnabled(false)
                .loggingEnabled(false)
                .build()
        // Register the image loader as the shared singleton; a second one is refused.
        Picasso.setSingletonInstance(picasso)

        // Kept so that code without a context can still reach the application.
        app = this
        MapsInitializer.initialize(this)
        try {
            // A malformed color or file is only logged. Colors parsed before the failure stay in
            // the map.
            loadTypeColors()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Reads the colors assigned to class types from the XML resource
    private fun loadTypeColors() {
        val xml = resources.getXml(R.xml.tt_colors)
        xml.apply {
            var eventType = next()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // In each entry tag, the first attribute is the class type id and the text inside
                // is a color string that Color.parseColor accepts, such as #RRGGBB.
                if (eventType == XmlPullParser.START_TAG && name == "entry") {
                    val classTypeId = getAttributeValue(0)
                    // Moves onto the text node; the color text is expected to follow the start tag
                    // directly.
                    next()
                    LocaleConfig.themeColors[classTypeId] = Color.parseColor(text)
                }
                eventType = next()
            }
        }.close()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the app's language after a configuration change.
        applyLanguage()
    }

    companion object {
        lateinit var app: Application
    }
}
