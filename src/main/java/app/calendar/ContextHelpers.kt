/*
 * Applies the user's language and theme preferences. applyLanguage has side effects beyond its
 * return value: it changes the process-wide default locale and LocaleConfig, and every formatter
 * built afterwards with the default locale follows the chosen language.
 */
package app.calendar

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.cache.LocaleConfig
import app.usos.models.LocalizedName
import java.util.Locale
import pl.edu.pw.mobilny.R

/**
 * Sets the app's language from the "language" preference ("pl" or "en"; unset follows the device
 * language), updates this context's resources, and returns a context with that locale.
 */
@Suppress("DEPRECATION")
fun Context.applyLanguage(): Context {
    // Any device language other than Polish counts as English, so German gives "en".
    val deviceLanguage = if (Locale.getDefault().language == "pl") "pl" else "en"
    val code = PreferenceManager.getDefaultSharedPreferences(this).getString("language", null) ?: deviceLanguage
    // Only the exact code "pl" selects LANG_PL; any other stored value gives LANG_EN.
    LocaleConfig.language = if (code == "pl") LocalizedName.Language.LANG_PL else LocalizedName.Language.LANG_EN
    val locale = Locale(code)
    // Changing the default locale is what makes SimpleDateFormat and DateFormatSymbols in the
    // month calendar's title and weekday row follow this choice.
    Locale.setDefault(locale)
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    resources.updateConfiguration(configuration, resources.displayMetrics)
    // The old context's resources were updated as well, but the returned context is the one built
    // from the new configuration.
    return createConfigurationContext(configuration)
}

/**
 * Applies the "app_theme" preference (light, dark or systemDefault) and the "alt_theme" colours
 * to the activity; call before setContentView.
 */
fun applyTheme(activity: Activity) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
    AppCompatDelegate.setDefaultNightMode(when (preferences.getString("app_theme", "systemDefault")) {
        "light" -> AppCompatDelegate.MODE_NIGHT_NO
        "dark" -> AppCompatDelegate.MODE_NIGHT_YES
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    })
    activity.setTheme(if (preferences.getBoolean("alt_theme", false)) R.style.AppTheme_Alternative else R.style.AppTheme)
}
