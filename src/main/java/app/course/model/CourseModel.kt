/*
 * Builds a serializable course view from the USOS API course, edition, faculty, term and timetable
 * objects, and groups its timetable activities into seven per-weekday lists. create converts each
 * source piece, looks up coordinator and lecturer ids in a user map, sorts them by last name and
 * then first name, and hands the timetable to groupByDayOfWeek. The result stores its creation
 * time, which Timestamped consumers can use to judge how old it is.
 */
package app.course.model

import app.calendar.getDayOfWeekIndex
import app.usos.models.GroupInfo
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * List fields are never null, because absent source data becomes an empty list; scalar fields stay
 * null instead.
 */
data class CourseModel(
        val id: String?,
        val facultyId: String?,
        val name: LocalizedName?,
        val facultyName: LocalizedName?,
        val facultyLogoUrl: String?,
        val description: LocalizedName?,
        val shortDescription: LocalizedName?,
        val coordinators: List<Lecturer>,
        val lecturers: List<Lecturer>,
        val attributes: List<ClassTypeNames>,
        val timetable: List<List<ActivityModel>>,
        val termsConducted: List<GroupInfo>,
        val homepageUrl: String?,
        val courseTermName: LocalizedName?,

        override var lastUpdateTimestampMs: Long
                    ): Serializable, Timestamped
{
    // Lets callers supply a fallback link when the course has no homepage.
    fun homepageUrlOrDefault(valueIfNull: String) = homepageUrl ?: valueIfNull

    companion object {
        /**
         * Only course is required; a null edition, faculty, usersMap or term yields null fields or
         * empty lists rather than an error.
         */
        fun create(course: Course, edition: CourseEdition?, faculty: Unit?,
                   courseEditionTimetable: List<TimetableCourseEdition>?,
                   usersMap: kotlin.collections.Map<String, User>?,
                   buildingsMap: kotlin.collections.Map<String, Building>?,
                   term: Term?): CourseModel {
            // Without a user map every coordinator and lecturer lookup below finds nothing, so
            // both lists come out empty.
            val users = usersMap ?: emptyMap()
            // Null attribute entries are skipped; each kept attribute pairs its Polish/English
            // name with the names of its values, and alternativeNames stays null when the
            // attribute has no values.
            val properties = course.attributes?.mapNotNull {
                it?.let { attribute ->
                    ClassTypeNames(
                            name = LocalizedName(attribute.name?.pl, attribute.name?.en),
                            alternativeNames = attribute.values?.map { LocalizedName(it?.pl, it?.en) }
                                  )
                }
            } ?: emptyList()

            // Each conducted term becomes a GroupInfo of id, name and order key, and a missing
            // order key becomes 0.
            val dates = course.termsConducted?.mapNotNull {
                it?.let { conducted ->
                    GroupInfo(conducted.id, conducted.name?.let {
                        LocalizedName(it.pl, it.en)
                    }, conducted.orderKey?.toLong() ?: 0)
                }
            } ?: emptyList()

            // Ids absent from the user map are dropped silently, and the remaining people are
            // ordered as (last, first): (A, B) before (A, C) before (B, A). The timestamp is set
            // to the moment of creation.
            return CourseModel(
                    id = course.id,
                    facultyId = faculty?.id,
                    name = LocalizedName.fromLangDict(course.name),
                    facultyName = LocalizedName.fromLangDict(faculty?.name),
                    facultyLogoUrl = faculty?.logoUrls?.photo50x50,
                    description = LocalizedName.fromLangDict(course.description),
                    shortDescription = LocalizedName.fromLangDict(course.shortDescription),
                    coordinators = edition?.coordinators?.mapNotNull { users[it.id] }
                          ?.map { Lecturer.fromUser(it) }
                          ?.sortedWith(TieBreakComparator(OrderComparator()))
                                   ?: emptyList(),
                    lecturers = edition?.lecturers?.mapNotNull { users[it.id] }
                          ?.map { Lecturer.fromUser(it) }
                          ?.sortedWith(TieBreakComparator(OrderComparator()))
                                   ?: emptyList(),
                    timetable = groupByDayOfWeek(ActivityModel.fromTimetable(courseEditionTimetable, buildingsMap)),
                    termsConducted = dates,
                    attributes = properties,
                    courseTermName = LocalizedName.fromLangDict(term?.name),
                    lastUpdateTimestampMs = System.currentTimeMillis(),
                    homepageUrl = course.homepageUrl
                          )
        }

        /**
         * Always returns exactly seven lists, and index i holds the activities whose day index
         * equals i, kept in input order. Every activity is parsed again on each of the seven
         * passes.
         */
        fun groupByDayOfWeek(activities: List<ActivityModel>): List<List<ActivityModel>> {
            val groupedMap = mutableListOf<MutableList<ActivityModel>>()
            // Start dates must begin with this pattern; one that fails to parse throws
            // ParseException, and that activity lands in no day.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            // A single Calendar is reused for every activity, and its time is overwritten before
            // each read.
            val calendar = Calendar.getInstance()

            for (i in 0 until 7) {
                val dayActivities = mutableListOf<ActivityModel>()
                for (activity in activities) {
                    try {
                        val startDate = activity.startDate
                        if (startDate != null) {
                            val date = dateFormat.parse(startDate)!!
                            calendar.time = date
                            // An activity whose index falls outside 0..6 matches no pass and is
                            // left out.
                            val dayOfWeek = calendar.getDayOfWeekIndex()
                            if (dayOfWeek == i) {
                                dayActivities.add(activity)
                            }
                        }
                    } catch (e: ParseException) {
                        // activities with an unparseable start date are left out
                    }
                }
                // Empty days still get a list, so each position stays aligned with its day index.
                groupedMap.add(dayActivities)
            }

            return groupedMap
        }

        /**
         * Orders by lastName with compareValues, which puts a null before any name; elements are
         * cast to Lecturer, so only lecturer lists can be sorted with it.
         */
        class OrderComparator<T> : Comparator<T> {
            override fun compare(o1: T, o2: T) = compareValues((o1 as Lecturer).lastName, (o2 as Lecturer).lastName)
        }
        /**
         * Uses the wrapped comparator's result, and only when that reports equality compares
         * firstName, again with nulls first.
         */
        class TieBreakComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
            override fun compare(o1: T, o2: T): Int = comparator.compare(o1, o2).let {
                if (it == 0) compareValues((o1 as Lecturer).firstName, (o2 as Lecturer).firstName) else it
            }
        }
    }
}
