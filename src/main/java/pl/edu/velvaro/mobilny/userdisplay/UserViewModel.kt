/*
 * Builds a Lecturer model for a person's page. It starts from one basic-user-data call that asks
 * for extra fields, maps them field by field and puts empty lists in place of missing ones. A
 * timetable is then added only for staff who have an id while the timetable module is on. Student
 * exams and tests are added only when the viewer's modules allow them, and a failure in either
 * becomes null instead of failing the load. load runs other calendar tasks through the base
 * class's task runner.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.os.Bundle
import app.timetable.fetch.StaffTimetableFetcher
import app.usos.details.CourseEditionModel
import app.usos.details.EmploymentPositionModel
import app.usos.details.LoadCalendarLambda
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getExamineeExams
import pl.edu.velvaro.mobilny.usosapi.getExamineeTestsList

/**
 * Loads the person given by the USER_ID argument, with contacts, studies, positions, conducted
 * courses, for staff the timetable of the current and the next week, and for students the
 * protocols and tests the viewer may see.
 */
class UserViewModel(arguments: Bundle) : UsosViewModel<Lecturer>(arguments) {

    /**
     * Null when the argument is absent: the user data call then gets a null id, and both the
     * timetable and the student parts are skipped.
     */
    val userId: String? = arguments.getString("USER_ID")

    /**
     * Tells the base class not to cache this model, so every load asks the server.
     */
    override fun isCacheable(): Boolean = false

    override suspend fun fetchModel(): Lecturer {
        val user = getBasicUserData(
            additionalFields = listOf(
                "email_url",
                "email_access",
                "student_programmes",
                "phone_numbers",
                "office_hours",
                "course_editions_conducted",
                "homepage_url",
                "room"
            ),
            userId = userId
        )
        val lecturer = Lecturer(user)
        lecturer.officeHours = LocalizedName.fromLangDict(user.officeHours)
        lecturer.employmentPositions = EmploymentPositionModel.fromEmploymentPositions(
            user.employmentPositions.orEmpty(),
            user.employmentFunctions
        )
        lecturer.courseEditionsConducted = user.courseEditionsConducted.orEmpty().map {
            CourseEditionModel(it.course?.id, it.term?.id, LocalizedName.fromLangDict(it.course?.name))
        }
        lecturer.phoneNumbers = user.phoneNumbers.orEmpty()
        lecturer.studentProgrammes = user.studentProgrammes.orEmpty()
        lecturer.room = user.room
        lecturer.homepage = user.homepageUrl
        // Any positive staffStatus counts as staff; zero or below skips the timetable.
        if (userId != null && user.staffStatus > 0 && FeaturesChecker.isEnabled(Feature.Module.Timetable)) {
            // Monday of this week, as the person's page groups the weeks from Monday.
            val weekStart = Calendar.getInstance().apply {
                firstDayOfWeek = Calendar.MONDAY
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            }
            // 14 days from that Monday cover this week and the next, and only the timetable part
            // of the fetch result is kept.
            lecturer.timetable = StaffTimetableFetcher(userId).fetchStaffTimetable(weekStart, 14).timetable
        }
        val studentId = userId
        if (studentId != null && user.studentStatus > 0) {
            // Only a teacher of the student may read these, so a refusal leaves the lists out. The
            // modules are the viewer's: their protocols, and the tests they manage.
            val viewer = Lecturer.current()
            if (FeaturesChecker.isEnabled(Feature.Module.Protocols, viewer)) {
                // A failed call leaves the field null, which is different from an empty list of
                // exams.
                lecturer.studentExams = runCatching { getExamineeExams(studentId) }.getOrNull()
            }
            if (FeaturesChecker.isEnabled(Feature.Module.WelraNor, viewer)) {
                lecturer.examineeTests = runCatching { getExamineeTestsList(studentId) }.getOrNull()
            }
        }
        return lecturer
    }

    /**
     * Runs the task in the background; a failure is published on errorLiveData.
     */
    fun load(task: LoadCalendarLambda) {
        runTask { task() }
    }
}
