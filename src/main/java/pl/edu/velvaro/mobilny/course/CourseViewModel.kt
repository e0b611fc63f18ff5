/*
 * Assembles a CourseModel for a course screen from several fetches. The course and its faculty are
 * always fetched. When a term id is given, the course edition, its coordinators and lecturers, the
 * term name, the timetable from the current week and the timetable's building locations are
 * fetched too. The course id is the key handed to the base class.
 */
package pl.edu.velvaro.mobilny.course

import android.os.Bundle
import app.calendar.distinctBuildingIds
import app.calendar.formatDate
import app.calendar.moveToWeekStart
import app.course.model.CourseModel
import app.course.model.CourseModelHolder
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourse
import pl.edu.velvaro.mobilny.usosapi.getCourseEdition
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import pl.edu.velvaro.mobilny.usosapi.getFaculty
import pl.edu.velvaro.mobilny.usosapi.getTerm
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo
import java.util.Calendar

class CourseViewModel(args: Bundle) : GenericCollectionCachedViewModel<CourseModel, CourseModelHolder>(
        args, CourseModelHolder::class)
{

    /**
     * A missing COURSE_ID becomes an empty string, which is then used both as the key and as the
     * id sent to every fetch.
     */
    val courseId = args.getString("COURSE_ID") ?: ""
    val termId = args.getString("TERM_ID")
    override val key = courseId

    override suspend fun fetchModel(): CourseModel {
        val factory = CourseModel.Companion
        val course = getCourse(courseId, listOf("homepage_url"))
        // The faculty id is asserted non-null, so a course without one makes fetchModel throw a
        // NullPointerException.
        val faculty = getFaculty(course.facId!!, listOf("phone_numbers", "postal_address", "path[id]", "logo_urls[50x50]"))

        if(termId == null)
            // Without a term, the edition, timetable, users, buildings and term are all passed as
            // null.
            return factory.create(course, null, faculty, null, null, null, null)
        val courseEdition = getCourseEdition(courseId, termId)

        // Entries with no id are dropped, and union removes duplicates: coordinators [1, 2] and
        // lecturers [2, 3] give one request for [1, 2, 3].
        val userIds = (
                (courseEdition.coordinators ?: listOf()).mapNotNull{ it.id } union
                (courseEdition.lecturers ?: listOf()).mapNotNull { it.id }
                ).toList()
        val users = getUsersInfo(userIds)

        val term = getTerm(termId, listOf("name"))
        // Today's date moved back to its week start sets the timetable's start date.
        val calendar = Calendar.getInstance()
        calendar.moveToWeekStart()
        val termStart = calendar.time
                .formatDate()
        val timetable = getCourseTimetable(
                courseId,
                termId,
                termStart)
        // Each building id from the timetable is requested once.
        val locations = timetable.distinctBuildingIds()
                .let { getBuildingsLocations(it) }

        return factory.create(
                course = course,
                edition = courseEdition,
                faculty = faculty,
                courseEditionTimetable = timetable,
                usersMap = users,
                buildingsMap = locations,
                term = term
        )
    }
}
