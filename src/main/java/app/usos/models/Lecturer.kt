/*
 * Turns an API User into a serializable person model for screens, and keeps one process-wide
 * current instance for the logged-in user. The constructor copies identity, titles, photos and
 * statuses and converts employment positions; later fetches fill the mutable fields. current()
 * returns the in-memory instance, or on first use restores it from the object cache under
 * CACHE_KEY, while the current property only reads or replaces the in-memory value. Instances sort
 * by collated last name, then first name.
 */
package app.usos.models

import android.app.Application
import app.cache.CacheStore
import app.cache.LocaleConfig
import app.calendar.logDebugIf
import app.model.timetable.ActivityModel
import app.ui.runOrNull
import app.usos.details.CourseEditionModel
import app.usos.details.EmploymentPositionModel
import app.viewmodel.Timestamped

import java.io.Serializable
import java.text.Collator
import java.util.Calendar
import java.util.Date

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Serializable lets the whole object go through Java serialization, as the cache restore in
 * current() relies on; Comparable gives name ordering.
 */
class Lecturer(user: User) : Serializable, Timestamped, Comparable<Lecturer> {
    companion object {
        /**
         * The fully qualified class name keys the cached object read by current(); a named class
         * always has one, so the !! does not throw.
         */
        val CACHE_KEY: String = Lecturer::class.qualifiedName!!
        private var instance: Lecturer? = null
        /**
         * Sets the held instance (the logged-in user); reading it does not consult the cache.
         */
        var current: Lecturer?
            get() = instance
            set(value) { instance = value }
        /**
         * The cache is tried only while the in-memory instance is null, so after one successful
         * restore later calls skip the disk. Setting current to null makes the next call try the
         * cache again.
         */
        fun current(): Lecturer? {
            if (instance == null) {
                // Restore the cached user only when the cache directory is usable
                instance = if (CacheStore.enabled) {
                    val application: Application? = runOrNull(CacheStore.AppProvider)
                    // The directory must exist and be both writable and readable; otherwise the
                    // restore is skipped and instance stays null.
                    if (application != null && application.cacheDir.exists() &&
                        application.cacheDir.canWrite() && application.cacheDir.canRead()
                    ) {
                        runOrNull(CacheStore.ObjectReader(CACHE_KEY)) as Lecturer?
                    } else null
                } else null
            }
            // Reached after any restore attempt, so every call that ends with no user logs it.
            if (instance == null) {
                val className = Companion::class.qualifiedName
                logDebugIf(className ?: "Mobile USOS", "Current user is empty", true)
            }
            return instance
        }
        /**
         * This does not set the held instance, so current() keeps returning its previous value.
         */
        fun fromUser(user: User) = Lecturer(user)
    }

    val userId = user.id
    val firstName = user.firstName
    val lastName = user.lastName
    val sex = user.sex
    val email = user.email
    /**
     * Null when the User has no titles; otherwise both parts are kept even if one of them is null.
     */
    val position = user.titles?.let { app.usos.models.Position2(it.before, it.after) }
    val avatar = user.photoUrls?.let {
        app.usos.models.Avatar(
            it.photo50x50,
            it.photo100x100,
            it.photo100x125,
            it.photo200x200,
            it.photo250x250,
            it.photo400x500
        )
    }
    var studentStatus = user.studentStatus
    var staffStatus = user.staffStatus
    var employmentPositions = emptyList<EmploymentPositionModel>()
    var rawUser: User? = user
    /**
     * Always assigned in init, so reading it after construction does not throw.
     */
    lateinit var employmentPositionModels: List<EmploymentPositionModel>
    var officeHours: LocalizedName? = null
    var phoneNumbers: List<String> = emptyList()
    var courseEditionsConducted: List<CourseEditionModel> = emptyList()
    var timetable: List<ActivityModel>? = emptyList()
    var studentProgrammes: List<StudentProgramme> = emptyList()
    var room: Room? = null
    var homepage: String? = null
    val studentNumber = user.studentNumber
    var studentExams: List<ExamReport>? = null
    var examineeTests: List<CourseTest>? = null
    @Transient
    var anotherWeekDate: Calendar? = null
    @Transient
    var anotherWeekTimetable: List<ActivityModel>? = null

    /**
     * A User without employment positions gets an empty model list.
     */
    init {
        user.employmentPositions?.let {
            employmentPositionModels = EmploymentPositionModel.fromEmploymentPositions(it, null)
        } ?: run {
            employmentPositionModels = emptyList()
        }
    }

    /**
     * Null only when both names are null. Otherwise firstName plus a space comes before lastName,
     * e.g. ("Jan", null) gives "Jan " and (null, "Kowalski") gives "Kowalski".
     */
    fun fullName() =
        if (firstName == null && lastName == null) null
        else "${if (firstName == null) "" else "$firstName "}${lastName ?: ""}"

    /**
     * Takes the first letter of each name, with ? in place of a null or empty one, e.g. ("Jan",
     * null) gives "J?".
     */
    fun initials() = "${if (firstName.isNullOrEmpty()) "?" else firstName.substring(0,1)}" +
            if (lastName.isNullOrEmpty()) "?" else lastName.substring(0,1)
    /**
     * The names the screens read: the id, the name shown for a person and in its badge, and the
     * person's page (student and staff status, programmes, phones, protocols, tests, courses).
     */
    val id get() = userId
    val login get() = userId
    fun displayName() = fullName()
    fun roleName() = initials()
    /**
     * The faculty name of the first employment position, or null when there are no positions.
     */
    val department: LocalizedName? get() = employmentPositionModels.firstOrNull()?.facultyName
    val userType get() = studentStatus
    val timetableState get() = staffStatus
    val studies get() = studentProgrammes
    val phones get() = phoneNumbers
    /**
     * Throws NullPointerException once rawUser has been set to null.
     */
    val user: User get() = rawUser!!
    val protocols get() = studentExams
    val tests get() = examineeTests
    val coordinatedCourses get() = courseEditionsConducted

    /**
     * A null sex counts as not male; "m" and "M" both match.
     */
    fun isMale() = sex?.equals("M", ignoreCase = true) ?: false
    /**
     * Any positive studentStatus counts as a student; zero or a negative value does not.
     */
    fun isStudent() = studentStatus > 0

    /**
     * Set to the wall-clock time at construction. equals includes it, so two instances built from
     * the same User at different milliseconds are unequal.
     */
    override var lastUpdateTimestampMs = Date().time

    /**
     * A collator for the current locale is fetched on each call. Last names decide only when both
     * are non-null. If either is missing or they collate equal, first names decide, with null
     * treated as empty. For example, ("Ewa", no last name) against ("Adam", "Nowak") skips the
     * last names and puts Adam first.
     */
    override fun compareTo(other: Lecturer): Int {
        val collator = Collator.getInstance(LocaleConfig.currentLocale())
        var score = if (this.lastName != null && other.lastName != null) collator.compare(this.lastName, other.lastName)
                    else 0
        if (score == 0) {
            score = collator.compare(this.firstName ?: "", other.firstName ?: "")
        }
        return score
    }

    /**
     * Every stored field is compared in turn, including the transient week fields and the
     * timestamp; the alias getters need no comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Lecturer) return false

        if (userId != other.userId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (sex != other.sex) return false
        if (email != other.email) return false
        if (position != other.position) return false
        if (avatar != other.avatar) return false
        if (studentStatus != other.studentStatus) return false
        if (staffStatus != other.staffStatus) return false
        if (rawUser != other.rawUser) return false
        if (employmentPositionModels != other.employmentPositionModels) return false
        if (employmentPositions != other.employmentPositions) return false
        if (officeHours != other.officeHours) return false
        if (phoneNumbers != other.phoneNumbers) return false
        if (courseEditionsConducted != other.courseEditionsConducted) return false
        if (timetable != other.timetable) return false
        if (studentProgrammes != other.studentProgrammes) return false
        if (room != other.room) return false
        if (homepage != other.homepage) return false
        if (studentNumber != other.studentNumber) return false
        if (studentExams != other.studentExams) return false
        if (examineeTests != other.examineeTests) return false
        if (anotherWeekDate != other.anotherWeekDate) return false
        if (anotherWeekTimetable != other.anotherWeekTimetable) return false
        if (lastUpdateTimestampMs != other.lastUpdateTimestampMs) return false

        return true
    }

    /**
     * Folds the same fields as equals with the 31-multiplier scheme, null counting as 0, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (position?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + studentStatus
        result = 31 * result + staffStatus
        result = 31 * result + (rawUser?.hashCode() ?: 0)
        result = 31 * result + (employmentPositionModels?.hashCode() ?: 0)
        result = 31 * result + (employmentPositions?.hashCode() ?: 0)
        result = 31 * result + (officeHours?.hashCode() ?: 0)
        result = 31 * result + (phoneNumbers?.hashCode() ?: 0)
        result = 31 * result + (courseEditionsConducted?.hashCode() ?: 0)
        result = 31 * result + (timetable?.hashCode() ?: 0)
        result = 31 * result + (studentProgrammes?.hashCode() ?: 0)
        result = 31 * result + (room?.hashCode() ?: 0)
        result = 31 * result + (homepage?.hashCode() ?: 0)
        result = 31 * result + (studentNumber?.hashCode() ?: 0)
        result = 31 * result + (studentExams?.hashCode() ?: 0)
        result = 31 * result + (examineeTests?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekDate?.hashCode() ?: 0)
        result = 31 * result + (anotherWeekTimetable?.hashCode() ?: 0)
        result = 31 * result + (lastUpdateTimestampMs.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserModel(id=$userId, firstName=$firstName, lastName=$lastName, sex=$sex, email=$email, " +
                "titles=$position, photos=$avatar, studentStatus=$studentStatus, staffStatus=$staffStatus, " +
                "rawUser=$rawUser, employmentPositionModelList=$employmentPositionModels, " +
                "employmentPositions=$employmentPositions, officeHours=$officeHours, " +
                "phoneNumbers=$phoneNumbers, courseEditionsConducted=$courseEditionsConducted, " +
                "timetable=$timetable, studentProgrammes=$studentProgrammes, " +
                "room=$room, homepage=$homepage, " +
                "studentNumber=$studentNumber, studentExams=$studentExams, examineeTests=$examineeTests, " +
                "anotherWeekDate=$anotherWeekDate, anotherWeekTimetable=$anotherWeekTimetable, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs)"
    }
}
