/*
 * Turns a two-language text, a LangDict or a LocalizedName that may itself be null, into one
 * display string. Every public helper goes through pickLanguage, which reads the global
 * LocaleConfig.language on each call, so results follow a language switch without any caching. The
 * wrappers only post-process that single string: trimming it, stripping HTML through fromHtml,
 * lowercasing it for sort keys, or mapping an empty result to null, "-" or a caller's default.
 * Since pickLanguage never returns null, the empty string is the one "no text" signal the wrappers
 * test, and most of the many names give exactly the same result.
 */
package app.calendar

import app.cache.LocaleConfig
import app.ui.fromHtml
import app.usos.models.LocalizedName
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Text in the app's language (LocaleConfig.language). An empty or missing text falls back to the
 * other language, then to "".
 */
private fun pickLanguage(pl: String?, en: String?): String {
    // Any language other than LANG_PL puts English first, so Polish leads only when the app is set
    // to Polish; the pair only orders the two texts and drops neither. For example, with the app
    // in English and pl = "A", en = null, the pair is (null, "A"), and the fallback below still
    // returns "A".
    val (first, second) = if (LocaleConfig.language == LocalizedName.Language.LANG_PL) pl to en else en to pl
    // A null or empty entry is skipped, but a whitespace-only one such as " " counts as present
    // and is returned unchanged. That is why localizedOrDefault, which tests isBlank, swaps it for
    // the default, while textOrDefault and localizedOrNull, which test isEmpty, pass it through.
    // Example: with the app in Polish, pl = "" and en = "Lecture" gives "Lecture"; both null, or a
    // null receiver, gives "". sortKey lowercases this result with Kotlin's locale-independent
    // lowercase, so ordering does not vary with the device locale.
    return first?.takeIf { it.isNotEmpty() } ?: second?.takeIf { it.isNotEmpty() } ?: ""
}

/**
 * Text of the dictionary in the app's language, with fallback to the other language, then "".
 */
fun LangDict?.localizedText(): String = pickLanguage(this?.pl, this?.en)

/**
 * Same as LangDict.localizedText, for a LocalizedName.
 */
fun LocalizedName?.localizedText(): String = pickLanguage(this?.pl, this?.en)

/** Same as localizedText. */
fun LangDict?.localized(): String = localizedText()

/** Same as localizedText. */
fun LocalizedName?.localized(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.localize(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.localize(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.getLocalizedText(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.getLocalizedText(): String = localizedText()

/** Same as localizedText. */
fun LocalizedName?.localizedName(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.localizedName(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.localizedValue(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.localizedValue(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.localizedDescription(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.localizedDescription(): String = localizedText()

/** Same as localizedText. */
fun LangDict?.toLocalizedString(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.toLocalizedString(): String = localizedText()

/** Same as localizedText, for a term name. */
fun localizeTerm(termName: LangDict?): String = termName.localizedText()

/** Same for a LocalizedName. */
fun localizeTerm(termName: LocalizedName?): String = termName.localizedText()

/** Same as localizedText. */
fun translate(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun translate(text: LocalizedName?): String = text.localizedText()

/**
 * The localized text, or null when neither language has any.
 */
fun localizedOrNull(text: LangDict?): String? = text.localizedText().takeIf { it.isNotEmpty() }

/** Same for a LocalizedName. */
fun localizedOrNull(text: LocalizedName?): String? = text.localizedText().takeIf { it.isNotEmpty() }

/** Same as localizedOrNull. */
fun localizedString(text: LangDict?): String? = localizedOrNull(text)

/** Same for a LocalizedName. */
fun localizedString(text: LocalizedName?): String? = localizedOrNull(text)

/**
 * The localized text, or defaultText when it is blank.
 */
fun localizedOrDefault(text: LangDict?, defaultText: String): String =
    text.localizedText().takeUnless { it.isBlank() } ?: defaultText

/** Same for a LocalizedName. */
fun localizedOrDefault(text: LocalizedName?, defaultText: String): String =
    text.localizedText().takeUnless { it.isBlank() } ?: defaultText

/**
 * The localized text, or defaultText (empty unless given) when neither language has any.
 */
fun textOrDefault(text: LangDict?, defaultText: String = ""): String =
    text.localizedText().takeUnless { it.isEmpty() } ?: defaultText

/** Same for a LocalizedName. */
fun textOrDefault(text: LocalizedName?, defaultText: String = ""): String =
    text.localizedText().takeUnless { it.isEmpty() } ?: defaultText

/** Localized text, "" when missing. */
fun LangDict?.textOrEmpty(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.textOrEmpty(): String = localizedText()

/** Localized text, "-" when missing. */
fun LangDict?.textOrDash(): String = localizedText().takeUnless { it.isEmpty() } ?: "-"

/** Same for a LocalizedName. */
fun LocalizedName?.textOrDash(): String = localizedText().takeUnless { it.isEmpty() } ?: "-"

/** Localized text, null when missing. */
fun LangDict?.textOrNull(): String? = localizedOrNull(this)

/** Same for a LocalizedName. */
fun LocalizedName?.textOrNull(): String? = localizedOrNull(this)

/** Localized text; "" when missing, so callers test it for blankness. */
fun nonBlankOrNull(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun nonBlankOrNull(text: LocalizedName?): String = text.localizedText()

/** Localized text, "" when missing. */
fun LangDict?.withDefault(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.withDefault(): String = localizedText()

/** Localized text, "" when missing. */
fun LangDict?.displayText(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.displayText(): String = localizedText()

/** Localized text, "" when missing. */
fun toDisplayText(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun toDisplayText(text: LocalizedName?): String = text.localizedText()

/**
 * Localized text with HTML markup removed, trimmed.
 */
fun LangDict?.toPlainText(): String = fromHtml(localizedText()).toString().trim()

/** Same for a LocalizedName. */
fun LocalizedName?.toPlainText(): String = fromHtml(localizedText()).toString().trim()

/** Localized text, trimmed. */
fun LangDict?.cleanText(): String = localizedText().trim()

/** Same for a LocalizedName. */
fun LocalizedName?.cleanText(): String = localizedText().trim()

/** Localized title, trimmed, for a calendar event. */
fun LangDict?.cleanTitle(): String = localizedText().trim()

/** Same for a LocalizedName. */
fun LocalizedName?.cleanTitle(): String = localizedText().trim()

/** Localized text, trimmed. */
fun LangDict?.normalizeText(): String = localizedText().trim()

/** Same for a LocalizedName. */
fun LocalizedName?.normalizeText(): String = localizedText().trim()

/** Localized text, "" when missing. */
fun LangDict?.formatText(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.formatText(): String = localizedText()

/** Localized comment, "" when missing. */
fun LangDict?.formatComment(): String = localizedText()

/** Same for a LocalizedName. */
fun LocalizedName?.formatComment(): String = localizedText()

/** Localized text of a widget field, "" when missing. */
fun formatField(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun formatField(text: LocalizedName?): String = text.localizedText()

/** Localized label, "" when missing. */
fun formatLabel(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun formatLabel(text: LocalizedName?): String = text.localizedText()

/** Localized name, "" when missing. */
fun formatName(text: LangDict?): String = text.localizedText()

/** Same for a LocalizedName. */
fun formatName(text: LocalizedName?): String = text.localizedText()

/**
 * Key for ordering by the localized text, ignoring case.
 */
fun sortKey(text: LangDict?): String = text.localizedText().lowercase()

/** Same for a LocalizedName. */
fun sortKey(text: LocalizedName?): String = text.localizedText().lowercase()
