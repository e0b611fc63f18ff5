/*
 * Converts between the API's text dates, Calendar, Date, epoch milliseconds and minutes of the
 * day. All parsing goes through parseCalendar, which tries the date-and-time pattern before the
 * date-only one. Parsers and formatters use Locale.ENGLISH, while Calendar.getInstance uses the
 * device's default time zone. Weeks here always start on Monday.
 */
package app.calendar

import androidx.fragment.app.FragmentManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import pl.edu.velvaro.mobilny.apputils.AsyncDatePickerFragment

/**
 * Date and time format of the API, e.g. "2020-03-02 09:00:00".
 */
private const val API_DATE_TIME = "yyyy-MM-dd HH:mm:ss"

/**
 * Date format of the API, e.g. "2020-03-02".
 */
private const val API_DATE = "yyyy-MM-dd"

/**
 * 86,400,000 ms; toEpochDay divides local time by this value.
 */
private const val DAY_MS = 24L * 60 * 60 * 1000

/**
 * Formats the date with the pattern; the default gives the API date, e.g. "2020-03-02".
 */
fun Date.formatDate(pattern: String = API_DATE): String =
    SimpleDateFormat(pattern, Locale.ENGLISH).format(this)

/**
 * Formats the time of the date with the pattern, e.g. "HH:mm" gives "09:00".
 */
fun Date.formatTime(pattern: String): String = formatDate(pattern)

/**
 * Parses the text with the first of the formats that fits it; null when none does.
 */
fun String.parseCalendarDate(formats: List<String>): Calendar? {
    for (format in formats) {
        try {
            // The date-time pattern is tried first because parse reads only a prefix: "yyyy-MM-dd"
            // would accept "2020-03-02 09:00:00" and drop the time. Parsing is lenient, so
            // "2020-13-01" rolls over to 2021-01-01 instead of failing.
            val date = SimpleDateFormat(format, Locale.ENGLISH).parse(this) ?: continue
            return Calendar.getInstance().apply { time = date }
        } catch (e: ParseException) {
            // tries the next format
        }
    }
    // Also null for an empty format list.
    return null
}

/**
 * Parses an API date and time ("yyyy-MM-dd HH:mm:ss") or date ("yyyy-MM-dd"); null when it does
 * not parse.
 */
fun parseCalendar(text: String): Calendar? = text.parseCalendarDate(listOf(API_DATE_TIME, API_DATE))

/**
 * Same as parseCalendar.
 */
fun parseDate(text: String): Calendar? = parseCalendar(text)

/**
 * Same as parseCalendar, for a time of an activity.
 */
fun String.parseTime(): Calendar? = parseCalendar(this)

/**
 * The API date and time as a Date; null when missing or not parseable.
 */
fun parseDateTime(text: String?): Date? = text?.let { parseCalendar(it) }?.time

/**
 * Epoch milliseconds of the API date and time, or defaultValue when missing or not parseable.
 */
fun String?.parseDateMillis(defaultValue: Long): Long =
    this?.let { parseCalendar(it) }?.timeInMillis ?: defaultValue

/**
 * Epoch milliseconds of the API date and time; 0 when missing, so it sorts first.
 */
fun String?.orZero(): Long = parseDateMillis(0L)

/**
 * "HH:mm-HH:mm" of two API dates and times; null when either is missing or not parseable.
 */
fun formatTimeRange(startTime: String?, endTime: String?): String? {
    // A date without a time parses as midnight, so "2020-03-02" and "2020-03-02 10:30:00" give
    // "00:00-10:30".
    val start = startTime?.let { parseCalendar(it) } ?: return null
    val end = endTime?.let { parseCalendar(it) } ?: return null
    return "${start.time.formatDate("HH:mm")}-${end.time.formatDate("HH:mm")}"
}

/**
 * Sets the time of day to midnight, keeping the date.
 */
fun Calendar.clearTime() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * Days since 1970-01-01 of the calendar's local date, so two times on one day give equal values.
 */
fun Calendar.toEpochDay(): Long {
    // Adding the zone offset turns UTC milliseconds into local wall-clock milliseconds before
    // dividing, and floorDiv keeps dates before 1970 from rounding toward zero. In UTC+1,
    // 2020-03-02 00:30 local is 2020-03-01 23:30 UTC, yet with the offset both it and 23:59 local
    // fall in day 18323.
    val offset = timeZone.getOffset(timeInMillis)
    return Math.floorDiv(timeInMillis + offset, DAY_MS)
}

/**
 * Day of the week counted from Monday: 0 for Monday up to 6 for Sunday.
 */
fun Calendar.getDayOfWeekIndex(): Int = (get(Calendar.DAY_OF_WEEK) + 5) % 7

/**
 * Moves the calendar back to the Monday of its week; the time of day is kept.
 */
fun Calendar.moveToWeekStart() {
    // Sunday gives (1 + 5) % 7 = 6, so it moves back six days, and Monday gives 0.
    // Calendar.firstDayOfWeek is not consulted, unlike in the month calendar's weekday row.
    add(Calendar.DAY_OF_MONTH, -getDayOfWeekIndex())
}

/**
 * Midnight of the Monday of the date's week.
 */
fun startOfWeek(date: Date?): Date? {
    if (date == null) return null
    return Calendar.getInstance().apply {
        time = date
        // The result is midnight in the default time zone, so Wednesday 2020-03-04 14:00 gives
        // Monday 2020-03-02 00:00.
        moveToWeekStart()
        clearTime()
    }.time
}

/**
 * True when the timestamp is more than maxAgeMs milliseconds in the past.
 */
fun isOlderThan(timestampMs: Long, maxAgeMs: Long): Boolean =
    System.currentTimeMillis() - timestampMs > maxAgeMs

/**
 * Minutes since midnight of the calendar's time, e.g. 9:30 gives 570.
 */
fun minutesOfDay(calendar: Calendar): Int =
    calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

/**
 * Minutes since midnight of an API date and time, e.g. "2020-03-02 09:30:00" gives 570; 0 when it
 * does not parse.
 */
fun timeStringToMinutes(time: String): Int = parseCalendar(time)?.let { minutesOfDay(it) } ?: 0

/**
 * Minutes moved by whole hours and minutes: combineMinutes(480, 1, 15) gives 555.
 */
fun combineMinutes(minutes: Int, hours: Int, extraMinutes: Int): Int = minutes + hours * 60 + extraMinutes

/**
 * Minutes moved by whole hours: offsetMinutes(540, -1) gives 480.
 */
fun offsetMinutes(minutes: Int, hours: Int): Int = combineMinutes(minutes, hours, 0)

/**
 * Compares university versions such as "6.5.0.0-0" number by number; a missing part counts as 0.
 * Negative when a is older than b, 0 when equal, positive when newer.
 */
fun compareVersions(a: String, b: String): Int {
    // Non-numeric parts count as 0, so "6.5-beta" becomes 6, 5, 0.
    val partsA = a.split('.', '-').map { it.trim().toIntOrNull() ?: 0 }
    val partsB = b.split('.', '-').map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(partsA.size, partsB.size)) {
        // Parts compare by value, not as text, so "6.10" is newer than "6.9".
        val compared = partsA.getOrElse(i) { 0 }.compareTo(partsB.getOrElse(i) { 0 })
        if (compared != 0) return compared
    }
    return 0
}

/**
 * Shows a date picker and suspends until a date is set. Cancelling throws
 * DatePickCancelledException.
 */
suspend fun FragmentManager.showAsyncDatePicker(): Calendar = suspendCoroutine { continuation ->
    AsyncDatePickerFragment().apply {
        // suspendCoroutine is not cancellable, so the caller stays suspended until the fragment
        // resumes this continuation; it must be set before show.
        this.continuation = continuation
    }.show(this, "datePicker")
}
