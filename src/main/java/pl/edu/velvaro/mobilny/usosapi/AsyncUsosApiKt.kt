package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

// Wrappers that fetch users, buildings, calendar entries, courses, timetables,
// user groups and diploma exam reports through asyncApiCall.
suspend fun getBasicUserData(
    additionalFields: List<String> = emptyList(),
    photoSize: String = "[100x100]",
    userId: String? = null
): User {
    // photoSize is appended directly to "photo_urls", so the default requests
    // "photo_urls[100x100]". Additional fields go after the fixed ones, and duplicates are kept.
    val fields = listOf(
        "id",
        "first_name",
        "last_name",
        "titles",
        "sex",
        "email",
        "photo_urls$photoSize",
        "staff_status",
        "student_status",
        "employment_positions",
        "employment_functions"
    ) + additionalFields

    // A HashMap is built so user_id can be added only when one is given. With no user_id, the
    // request carries only the field selector.
    return asyncApiCall(UsosApiService::getUser, hashMapOf<String, String>().apply {
        put("fields", TextUtils.join("|", fields))
        userId?.let { put("user_id", it) }
    })
}

suspend fun getBuilding(
    buildingId: String,
    langpref: String = getApplicationLang(),
    fields: List<String> = listOf("id")
): Building {
    return asyncApiCall(UsosApiService::getBuilding, mapOf(
        "building_id" to buildingId,
        "langpref" to langpref,
        "fields" to TextUtils.join("|", fields)
    ))
}

suspend fun getBuildings(
    buildingsIds: Iterable<String>,
    langpref: String = getApplicationLang(),
    additionalFields: List<String> = emptyList()
): Map<String, Building> {
    // "id" is appended after the caller's fields, so it is always requested even when
    // additionalFields is empty.
    val fields = additionalFields + listOf("id")

    return asyncApiCall(UsosApiService::getBuildings, hashMapOf<String, String>().apply {
        // Ids are joined with "|" in iteration order. An empty iterable sends an empty
        // building_ids value.
        put("building_ids", TextUtils.join("|", buildingsIds))
        put("fields", TextUtils.join("|", fields))
        put("langpref", langpref)
    })
}

suspend fun getBuildingsIndex(
    faculties: List<String?>? = null,
    additionalFields: List<String> = emptyList()
): List<Building> {
    val fields = listOf(
        "id",
        "name",
        "location",
        "marker_style"
    ) + additionalFields

    return asyncApiCall(UsosApiService::getBuildingsIndex, hashMapOf<String, String>().apply {
        put("fields", TextUtils.join("|", fields))
        faculties?.let {
            // Null faculty ids are dropped before joining. A list holding only nulls still sends
            // fac_ids, but as an empty value, whereas a null list leaves the parameter out
            // entirely.
            put("fac_ids", TextUtils.join("|", it.filterNotNull()))
        }
    })
}

suspend fun getBuildingsLocations(
    buildingsIds: Iterable<String>,
    langpref: String = getApplicationLang(),
    additionalFields: List<String> = emptyList()
): Map<String, Building> {
    // "location" is appended to the caller's fields, and getBuildings appends "id" after that. So
    // additionalFields ["name"] is sent as "name|location|id".
    val fields = additionalFields + listOf("location")
    return getBuildings(buildingsIds, langpref, fields)
}

suspend fun getCalendarEntries(
    facultyId: String,
    dateRanges: List<Pair<String, String>>
): List<CalendarEntry> {
    // Each date range becomes its own request, and the results are concatenated in range order.
    // distinct() then drops entries returned twice, for example when two ranges overlap, relying
    // on CalendarEntry equality. An empty dateRanges list makes no request and returns an empty
    // list.
    return dateRanges.map { (startDate, endDate) ->
        mapOf(
            "faculty_id" to facultyId,
            "start_date" to startDate,
            "end_date" to endDate,
            "fields" to "id|name|start_date|end_date|type|is_day_off"
        )
    }.flatMap { args ->
        asyncApiCall(UsosApiService::getCalendarEntries, args)
    }.distinct()
}

suspend fun getClasstypesIndex(): Map<String, Classtype> {
    // The request is sent with no parameters at all, not even a field selector.
    return asyncApiCall(UsosApiService::getClasstypesIndex, emptyMap())
}

suspend fun getCourse(
    courseId: String,
    additionalFields: List<String> = emptyList()
): Course {
    val fields = listOf(
        "id",
        "name",
        "attributes",
        "description",
        "fac_id"
    ) + additionalFields

    return asyncApiCall(UsosApiService::getCourse, mapOf(
        "course_id" to courseId,
        "fields" to TextUtils.join("|", fields)
    ))
}

suspend fun getCourseEdition(
    courseId: String,
    termId: String
): CourseEdition {
    return asyncApiCall(UsosApiService::getCourseEdition, hashMapOf<String, String>().apply {
        put("course_id", courseId)
        put("term_id", termId)
        // The field selector is fixed here, so callers cannot request other fields.
        put("fields", "coordinators|lecturers")
    })
}

suspend fun getCourseTimetable(
    courseId: String,
    termId: String,
    startDate: String? = null,
    days: Int = 7
): List<TimetableCourseEdition> {
    return asyncApiCall(UsosApiService::getTimetableCourseEdition, hashMapOf<String, String>().apply {
        put("course_id", courseId)
        put("term_id", termId)
        // start is sent only when startDate is non-null. days is always sent, defaulting to 7.
        startDate?.let {
            put("start", it)
        }
        put("days", days.toString())
        put("fields", "start_time|end_time|building_name|room_number|building_id|classtype_name|group_number|classtype_id|unit_id")
    })
}

suspend fun getCourseUnit(
    unitIds: Iterable<String>
): Map<String, CourseUnit> {
    return asyncApiCall(UsosApiService::getCoursesUnits, hashMapOf<String, String>().apply {
        put("unit_ids", TextUtils.join("|", unitIds))
        put("fields", "id|term_id|classtype_id")
    })
}

suspend fun getCustomUserGroups(): List<CustomUserGroup> {
    return asyncApiCall(UsosApiService::getCommonUserGroups, hashMapOf<String, String>().apply {
        put("fields", "id|name")
    })
}

suspend fun getDiplomaExamReport(
    reportId: String,
    fields: List<String> = listOf(
        "id",
        "name",
        "status",
        "theses[id|type|titles]"
    )
): DiplomaExamReport {
    return asyncApiCall(UsosApiService::getDiplomaExamReport, mapOf(
        "report_id" to reportId,
        "fields" to TextUtils.join("|", fields)
    ))
}
