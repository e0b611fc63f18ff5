/*
 * Maps calendar entry type strings to the colour, icon and label that a calendar row shows, and
 * tells registration types apart. Each function matches exact, case-sensitive strings, so any
 * other spelling falls to the function's default: grey, the general day icon or an empty label.
 * The three registration types are listed in REGISTRATION_TYPES and again in each when. Adding a
 * registration type therefore means changing all four places.
 */
package app.calendar

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import pl.edu.pw.mobilny.R

/**
 * Calendar entry types of registrations; these show their own description instead of a type label.
 */
private val REGISTRATION_TYPES = setOf("registration", "token_registration", "exam_registration")

/**
 * True for the registration entry types.
 */
fun isRegistrationType(entryType: String?): Boolean = entryType in REGISTRATION_TYPES

/**
 * Colour of the calendar entry type; unknown and missing types get grey.
 */
fun getCalendarColor(entryType: String?, context: Context?): Int = when (entryType) {
    "public_holidays", "easter", "christmas" -> 0xFFE53935.toInt()
    "rector", "dean" -> 0xFF8E24AA.toInt()
    "holidays" -> 0xFF43A047.toInt()
    "break" -> 0xFF7CB342.toInt()
    "exam_session" -> 0xFFFB8C00.toInt()
    "registration", "token_registration", "exam_registration" -> 0xFF1E88E5.toInt()
    "links_edit" -> 0xFF00ACC1.toInt()
    "academic_year" -> 0xFF5E35B1.toInt()
    "user_event" -> 0xFF6D4C41.toInt()
    else -> 0xFF9E9E9E.toInt()
}

/**
 * Icon of the calendar entry type shown under the day; null for types without one.
 */
@DrawableRes
fun getCalendarIcon(entryType: String?): Int? = when (entryType) {
    // Only a null type gives null. Every other string, known or not, falls to ic_menu_today, so
    // for example "holidays" and "dean" share that icon.
    null -> null
    "registration", "token_registration", "exam_registration" -> android.R.drawable.ic_menu_edit
    "exam_session" -> android.R.drawable.ic_menu_agenda
    "user_event" -> android.R.drawable.ic_menu_my_calendar
    else -> android.R.drawable.ic_menu_today
}

/**
 * Label of the calendar entry type; "" for unknown types.
 */
fun getCalendarTypeLabel(entryType: String?, resources: Resources): String = when (entryType) {
    "public_holidays", "easter", "christmas" -> resources.getString(R.string.calendar_type_public_holidays)
    "rector" -> resources.getString(R.string.calendar_type_rector)
    "dean" -> resources.getString(R.string.calendar_type_dean)
    "holidays" -> resources.getString(R.string.calendar_type_holidays)
    "break" -> resources.getString(R.string.calendar_type_break)
    "exam_session" -> resources.getString(R.string.calendar_type_exam_session)
    "registration", "token_registration", "exam_registration" -> resources.getString(R.string.calendar_type_registration)
    "links_edit" -> resources.getString(R.string.calendar_type_links_edit)
    "academic_year" -> resources.getString(R.string.calendar_type_academic_year)
    "user_event" -> resources.getString(R.string.calendar_type_user_event)
    else -> ""
}
