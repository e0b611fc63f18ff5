package pl.edu.velvaro.mobilny.userdisplay

import android.os.Bundle
import app.timetable.fetch.StaffTimetableFetcher
import app.usos.details.LoadCalendarLambda
import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import java.util.Calendar
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData

/**
 * Loads the person given by the USER_ID argument, with contacts, studies and, for staff, the
 * timetable of the current and the next week.
 */
class UserViewModel(arguments: Bundle) : UsosViewModel<Lecturer>(arguments) {

    val userId: String? = arguments.getString("USER_ID")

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
        lecturer.officeHours = user.officeHours?.let { LocalizedName(pl = it.pl, en = it.en) }
        lecturer.phoneNumbers = user.phoneNumbers.orEmpty()
        lecturer.studentProgrammes = user.studentProgrammes.orEmpty()
        lecturer.room = user.room
        lecturer.homepage = user.homepageUrl
        if (userId != null && user.staffStatus > 0 && FeaturesChecker.isEnabled(Feature.Module.Timetable)) {
            val weekStart = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
            lecturer.timetable = StaffTimetableFetcher(userId).fetchStaffTimetable(weekStart, 14).timetable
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
