package app.cache

import app.usos.models.LocalizedName.Language
import java.util.Locale

object LocaleConfig {

    /**
     * Keeps the app-wide language and a mutable theme colour map; LANG_PL maps to locale pl and
     * any other language to en.
     */
    var language: Language = Language.LANG_PL
    val themeColors = mapOf("default" to -0xd8ca9d).toMutableMap()

    fun languageCode(): String = when (language) {
        Language.LANG_PL -> "pl"
        else -> "en"
    }

    fun currentLocale() = Locale(languageCode())
}
