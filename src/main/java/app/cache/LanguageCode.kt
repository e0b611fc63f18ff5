/*
 * Asks LocaleConfig on every call rather than caching the code.
 */
package app.cache

/**
 * The language code sent with search requests: "pl" for Polish, otherwise "en", as LocaleConfig
 * gives it.
 */
object LanguageCode {
    fun get(): String = LocaleConfig.languageCode()
}
