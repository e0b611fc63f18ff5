package pl.edu.velvaro.mobilny

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import app.calendar.view.applyLanguage
import app.core.CacheResetAction
import app.cache.LocaleConfig
import app.core.mobile.shared.ui.runOrNull
import java.util.Objects
import org.xmlpull.v1.XmlPullParser
import p.t.d
import pl.edu.pw.mobilny.R
import r.c.c.c_2
import r.f.a.i
import r.f.a.m
import r.f.a.t_2
import r.f.a.v_2
import v.a0
import v.g

class MusosApplication : p.s.b() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.applyLanguage())
    }

    override fun onCreate() {
        super.onCreate()
        c_2.e(this)
        // Crash reporting is turned on only when the user preference is true; it defaults to off.
        if (d.a(this).getBoolean(
                        "crashlytics_enabled",
                        false
                )
        ) {
            val firebaseApp = c_2.b()
            firebaseApp.a()
            val crashlytics = firebaseApp.d_4.get(r.c.c.l.d::class.java)
            Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.")
            crashlytics.a(true)
        }
        // Any failure of the cache reset is swallowed.
        CacheResetAction(this).runOrNull()
        // HTTP client whose responses are cached for a long time
        val clientBuilder = a0.b()
        clientBuilder.f_3.add(CacheControlInterceptor)
        // Cache size limit is Int.MAX_VALUE bytes, about 2 GB, so entries are practically never
        // evicted for size.
        clientBuilder.j = g(cacheDir, Int.MAX_VALUE.toLong())
        clientBuilder.k_2 = null
        val okHttp = a0(clientBuilder)
        val downloader = r.d.a.a(okHttp)
        val imageLoader = m(applicationContext)
        val requestHandler = v_2()
        val listener = t_2.f.a
        val stats = r.f.a.a0(imageLoader)
        val builder = i(applicationContext, requestHandler, t_2.o,
                downloader, imageLoader, stats
        )
        val picasso = t_2(
                applicationContext, builder, imageLoader, null, listener, null,
                stats, null, false, false
        )
        picasso.n = false
        picasso.m = false
        // Register the image loader as the shared singleton
        synchronized(t_2::class.java) {
            if (t_2.p != null) {
                throw IllegalStateException("Singleton instance already exists.")
            }
            t_2.p = picasso
        }

        // Set before color loading so later code can reach the application through app.
        app = this
        r.c.a.b.h.c_2.a(this)
        try {
            // A malformed color file is logged and the app still starts.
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
                if (eventType == XmlPullParser.START_TAG && name == "entry") {
                    // The first attribute of each entry is taken as the class type id.
                    val classTypeId = getAttributeValue(0)
                    // Moves to the text node inside the entry, whose value is parsed as a color.
                    next()
                    LocaleConfig.themeColors[classTypeId] = Color.parseColor(text)
                }
                eventType = next()
            }
        }.close()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLanguage()
    }

    companion object {
        lateinit var app: Application
    }
}
