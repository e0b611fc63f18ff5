/*
 * Groups timetable activities by day for the current or next Monday-to-Sunday week. Both grouping
 * functions start at today's midnight, step back to Monday, then walk seven days. On each day they
 * collect the activities whose start time begins with that date in yyyy-MM-dd form. The result
 * always holds seven lists, Monday first, which may be empty, each in input order.
 */
package app.ui

import app.calendar.logErrorMessage
import app.model.timetable.ActivityModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimetableUtils {

private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

fun groupNextWeek(timetable: List<ActivityModel>): List<List<ActivityModel>> {

    val timetableList: MutableList<List<ActivityModel>> = mutableListOf<List<ActivityModel>>()

    val tmpDate = todayCalendar()

    // Steps back one day at a time; if today is Monday, the loop does not run.
    while (tmpDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        tmpDate.add(Calendar.DAY_OF_MONTH, -1)
    }

    // Moves the Monday one week ahead, so the seven days covered are next week's.
    tmpDate.add(Calendar.DAY_OF_MONTH, 7)

    for (i in 0..6) {
        val tmpList: MutableList<ActivityModel> = mutableListOf<ActivityModel>()

        for (activity in timetable) {
            if (matchesDate(activity, tmpDate.time)) {
                tmpList.add(activity)
            }
        }
        timetableList.add(tmpList)
        tmpDate.add(Calendar.DAY_OF_MONTH, 1)
    }
    return timetableList
}

fun todayCalendar(): Calendar {
    val today = Calendar.getInstance()
    try {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving midnight today
        // in the default time zone.
        today.time = dateFormat.parse(dateFormat.format(today.time))!!
    } catch (e: ParseException) {
        // reset the time of day by clearing its fields
        today.clear(Calendar.HOUR_OF_DAY)
        today.clear(Calendar.AM_PM)
        today.clear(Calendar.MINUTE)
        today.clear(Calendar.SECOND)
        today.clear(Calendar.MILLISECOND)
    }
    today.firstDayOfWeek = Calendar.MONDAY
    return today
}

fun groupCurrentWeek(timetable: List<ActivityModel>): List<List<ActivityModel>> {

    val timetableList: MutableList<List<ActivityModel>> = mutableListOf<List<ActivityModel>>()

    val tmpDate = todayCalendar()
    while (tmpDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
        tmpDate.add(Calendar.DAY_OF_MONTH, -1)
    }

    for (i in 0..6) {
        val tmpList: MutableList<ActivityModel> = mutableListOf<ActivityModel>()

        for (activity in timetable) {
            if (matchesDate(activity, tmpDate.time)) {
                tmpList.add(activity)
            }
        }
        timetableList.add(tmpList)
        tmpDate.add(Calendar.DAY_OF_MONTH, 1)
    }
    return timetableList
}

fun matchesDate(
        activity: ActivityModel,
        date: Date
): Boolean {
    try {
        // A null start time gives null, which never equals the formatted date. A start time
        // shorter than ten characters throws IndexOutOfBoundsException, which is caught below, so
        // the result is false.
        return activity.startTime.let { it?.substring(0, 10) } == dateFormat.format(date)
    } catch (e: IndexOutOfBoundsException) {
        e.printStackTrace()
        logErrorMessage(e.message)
    } catch (e: ParseException) {
        e.printStackTrace()
        logErrorMessage(e.message)
    }
    return false
}
}
