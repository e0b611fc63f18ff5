/*
 * Exposes USOS API endpoints as suspend functions. Each one builds a string-to-string parameter
 * map, usually with field lists joined by "|". It then passes a UsosApiService method reference
 * and that map to asyncApiCall and returns the parsed model. runApiCall reads the GET or POST
 * annotation on such a reference to learn the request type and path, asks UsosApi for a service
 * configured with them, and invokes the reference. Several functions combine calls. Calendar
 * entries, exam registrations and token registration rounds issue one request per date range and
 * merge the results. getUserFaculties chains four lookups. sendFcmToken checks the server's
 * machine version before choosing its arguments.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.calendar.collectFacultyIds
import app.calendar.collectProgrammeIds
import app.calendar.compareVersions
import app.ui.ContinuationFailureListener
import app.ui.ContinuationSuccessListener
import app.ui.runSuspendCatching
import com.google.firebase.installations.FirebaseInstallations
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.apisrv.Apisrv
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.UsosApiModels.cards.Card
import pl.edu.velvaro.mobilny.UsosApiModels.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CoursesSearch
import pl.edu.velvaro.mobilny.UsosApiModels.courses.UserCourses
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestGradeObject
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestPointsObject
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType
import pl.edu.velvaro.mobilny.UsosApiModels.exams.Exam
import pl.edu.velvaro.mobilny.UsosApiModels.fac.UnitsSearch
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.UsosApiModels.groups.GroupsUser
import pl.edu.velvaro.mobilny.UsosApiModels.guide.Chapter
import pl.edu.velvaro.mobilny.UsosApiModels.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Account
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.CustomUserGroup
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.TokenRegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ClassgroupDate
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.tt.TimetableCourseEdition
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.UsosApiModels.users.UsersSearch
import retrofit2.http.GET
import retrofit2.http.POST

// Wrappers that fetch users, buildings, calendar entries, courses, timetables,
// user groups and diploma exam reports through asyncApiCall.
suspend fun getBasicUserData(
    additionalFields: List<String> = emptyList(),
    photoSize: String = "[100x100]",
    userId: String? = null
): User {
    // The fixed fields come first and additionalFields are appended without removing duplicates.
    // photoSize is glued straight onto "photo_urls", so the default yields "photo_urls[100x100]"
    // and the caller must supply the brackets.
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

    // The fields are sent as one pipe-joined string such as "id|first_name|last_name|...". user_id
    // is added only when userId is non-null; otherwise the key is left out entirely.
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
    // All three keys are always sent. With the default fields only "id" is requested, so callers
    // wanting names or locations must pass more fields.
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
    // "id" is appended after the caller's fields, so additionalFields ["name"] produces "name|id".
    // An empty buildingsIds still sends building_ids as an empty string.
    val fields = additionalFields + listOf("id")

    return asyncApiCall(UsosApiService::getBuildings, hashMapOf<String, String>().apply {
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

    // fac_ids is sent only when faculties is non-null. Null entries are dropped first, so
    // listOf(null, "A") sends "A", and a list holding only nulls sends an empty string.
    return asyncApiCall(UsosApiService::getBuildingsIndex, hashMapOf<String, String>().apply {
        put("fields", TextUtils.join("|", fields))
        faculties?.let {
            put("fac_ids", TextUtils.join("|", it.filterNotNull()))
        }
    })
}

suspend fun getBuildingsLocations(
    buildingsIds: Iterable<String>,
    langpref: String = getApplicationLang(),
    additionalFields: List<String> = emptyList()
): Map<String, Building> {
    // Adds "location" and delegates to getBuildings, which appends "id" again. The default request
    // therefore asks for "location|id".
    val fields = additionalFields + listOf("location")
    return getBuildings(buildingsIds, langpref, fields)
}

suspend fun getCalendarEntries(
    facultyId: String,
    dateRanges: List<Pair<String, String>>
): List<CalendarEntry> {
    // Builds one parameter map per date range, then runs the requests one after another inside
    // flatMap. The lists are concatenated and repeats are removed with distinct, which relies on
    // CalendarEntry equality. An empty dateRanges returns an empty list without any request.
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
    // This endpoint takes no parameters, so an empty map is passed.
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

    // courseId is required and the five default fields are always requested ahead of
    // additionalFields.
    return asyncApiCall(UsosApiService::getCourse, mapOf(
        "course_id" to courseId,
        "fields" to TextUtils.join("|", fields)
    ))
}

suspend fun getCourseEdition(
    courseId: String,
    termId: String
): CourseEdition {
    // Only coordinators and lecturers are requested, so the returned CourseEdition carries just
    // those fields.
    return asyncApiCall(UsosApiService::getCourseEdition, hashMapOf<String, String>().apply {
        put("course_id", courseId)
        put("term_id", termId)
        put("fields", "coordinators|lecturers")
    })
}

suspend fun getCourseTimetable(
    courseId: String,
    termId: String,
    startDate: String? = null,
    days: Int = 7
): List<TimetableCourseEdition> {
    // start is included only when startDate is non-null. days is always sent, as text, with 7 as
    // the default.
    return asyncApiCall(UsosApiService::getTimetableCourseEdition, hashMapOf<String, String>().apply {
        put("course_id", courseId)
        put("term_id", termId)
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
    // unit_ids is the pipe-joined input, so ["1","2"] sends "1|2".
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
    // The nested selector "theses[id|type|titles]" is one list element. Joining with "|" keeps its
    // inner pipes inside the brackets.
    return asyncApiCall(UsosApiService::getDiplomaExamReport, mapOf(
        "report_id" to reportId,
        "fields" to TextUtils.join("|", fields)
    ))
}

/**
 * Sends the identifier under "id", whereas getExamrep sends it under "examrep_id". Both parse into
 * ExamReport.
 */
suspend fun getExam(id: String, fields: List<String>): ExamReport {
    val args = HashMap<String, String>()
    args["id"] = id
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getExam, args)
}

/**
 * When fields is null the key is omitted, so the server decides which fields come back.
 */
suspend fun getExamineeExams(userId: String, fields: List<String>? = null): List<ExamReport> {
    val args = HashMap<String, String>()
    args["user_id"] = userId
    fields?.let {
        args["fields"] = TextUtils.join("|", it)
    }
    return asyncApiCall(UsosApiService::getExamineeExams, args)
}

suspend fun getExamineeTestsList(
    userId: String,
    fields: List<String> = listOf(
        "course_edition[course|term]",
        "is_limited_to_groups",
        "class_groups[number|course_unit_id]",
        "root[id|name|description]"
    )
): List<CourseTest> {
    // The user identifier is sent under the key "student_id", not "user_id".
    val args = mapOf<String, String>(
        "student_id" to userId,
        "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getExamineeTestsList, args)
}

suspend fun getExamrep(id: String, fields: List<String>): ExamReport {
    val args = HashMap<String, String>()
    args["examrep_id"] = id
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getExamrep, args)
}

suspend fun getExamsRegistrations(dateRanges: List<Pair<String, String>>): List<Exam> {
    // Same fan-out as getCalendarEntries. The explicit type argument fixes asyncApiCall's result
    // as List<Exam> so that flatten and distinct can follow the map.
    val list = dateRanges.map { (start, end) ->
        mapOf(
            "user_related" to "true",
            "start_date" to start,
            "end_date" to end,
            "fields" to "id|name|term|course|registration_start|registration_end|description"
        )
    }.map { args ->
        asyncApiCall<List<Exam>>(UsosApiService::getExamsRegistrations, args)
    }.flatten().distinct()

    return list
}

suspend fun getFaculties(
    facultiesIds: Iterable<String> = emptyList(),
    fields: List<String> = emptyList()
): Map<String, pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit> {
    // Both keys are always present. The empty defaults send fac_ids and fields as empty strings
    // rather than leaving them out.
    val args = HashMap<String, String>()
    args["fac_ids"] = TextUtils.join("|", facultiesIds)
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getFaculties, args)
}

suspend fun getFaculty(facultyId: String, additionalFields: List<String> = emptyList()): pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit {
    val args = HashMap<String, String>()
    args["fac_id"] = facultyId
    // "name" and "id" always lead the field list, followed by additionalFields.
    val defaultFields = listOf("name", "id")
    val fieldList = defaultFields + additionalFields
    args["fields"] = TextUtils.join("|", fieldList)
    return asyncApiCall(UsosApiService::getUnit, args)
}

/**
 * Unlike most wrappers here, fields is already a raw pipe-joined string and is passed unchanged.
 */
suspend fun getGrade(examId: String, examSessionNumber: String, fields: String = "value_symbol|course_edition[course_id|course_name]"): Grade {
    val args = HashMap<String, String>()
    args["exam_id"] = examId
    args["exam_session_number"] = examSessionNumber
    args["fields"] = fields
    return asyncApiCall(UsosApiService::getGrade, args)
}

suspend fun getGradeType(
    type_id: String,
    fields: List<String> = listOf("id", "name", "values")
): GradeType {
    val args = mapOf<String, String>(
        "grade_type_id" to type_id,
        "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getGradeType, args)
}

suspend fun getGraderExams(fields: List<String>? = null, onlyWritable: Boolean = false, activeTermsOnly: Boolean = false): List<ExamReport> {
    val args = HashMap<String, String>()
    fields?.let {
        args["fields"] = TextUtils.join("|", it)
    }
    // The booleans are sent as the text "true" or "false", so both flags are always present.
    args["only_writable"] = onlyWritable.toString()
    args["active_terms_only"] = activeTermsOnly.toString()
    return asyncApiCall(UsosApiService::getGraderExams, args)
}

/**
 * terms and fields are both pipe-joined; an empty terms sends term_ids as an empty string.
 */
suspend fun getGrades(terms: Iterable<String>, fields: List<String>): Map<String, Map<String, List<ExamReport>>> {
    val args = HashMap<String, String>()
    args["fields"] = TextUtils.join("|", fields)
    args["term_ids"] = TextUtils.join("|", terms)
    return asyncApiCall(UsosApiService::getCourseGrades2, args)
}

suspend fun getGroup(courseUnitId: String, groupNumber: String, fields: List<String>): Group {
    val args = HashMap<String, String>()
    args["course_unit_id"] = courseUnitId
    args["group_number"] = groupNumber
    // The caller must supply fields; an empty list sends an empty string.
    args["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getGroup, args)
}

suspend fun getGroupMeetingDates(courseUnitId: String, groupNumber: String): List<ClassgroupDate> {
    val args = HashMap<String, String>()
    args["unit_id"] = courseUnitId
    args["group_number"] = groupNumber
    // The fields are fixed to times and location, matching what ClassgroupDate is read for.
    args["fields"] = "start_time|end_time|building_name|building_id|room_number"
    return asyncApiCall(UsosApiService::getClassgroupDates, args)
}

suspend fun getLatestGrade(): List<Grade> {
    val args = HashMap<String, String>()
    // Nested selectors request the exam report's id and course alongside each grade.
    args["fields"] = "value_symbol|exam_report[id|course]|date_modified"
    return asyncApiCall(UsosApiService::getLatestGrade, args)
}

@WorkerThread
suspend fun getTestsNode2(nodeId: String, fields: List<String>): TestNode2 {
  // The node id and the joined fields are the only parameters.
  val params = mapOf(
    "node_id" to nodeId,
    "fields" to TextUtils.join("|", fields)
  )
  return asyncApiCall(UsosApiService::getStudentTestsNode2, params)
}

@WorkerThread
suspend fun getTestsNodeStats(nodeId: String): List<TestNodeStats> {
  val params = HashMap<String, String>()

  // Only node_id is sent; no field selection is made.
  params["node_id"] = nodeId

  return asyncApiCall(UsosApiService::getStudentTestsNodeStats, params)
}

@WorkerThread
suspend fun getTestsRootNodes(nodeIds: List<String>, fields: List<String>): Map<String, TestNode?> {
  val params = HashMap<String, String>()

  // Both lists are pipe-joined. The result map's values are nullable, so a requested id can map to
  // null.
  params["node_ids"] = TextUtils.join("|", nodeIds)
  params["fields"] = TextUtils.join("|", fields)

  return asyncApiCall(UsosApiService::getStudentTestsRootNodes, params)
}

@WorkerThread
suspend fun getTokenRegistrationRounds(facultyId: String?, dateRanges: List<Pair<String, String>>): List<TokenRegistrationRound> {
  // Builds one parameter map per date range. faculty_id is added only when facultyId is non-null.
  val paramsList = dateRanges.map { (startDate, endDate) ->
    val basicParams = mapOf(
      "user_related" to "true",
      "start_date" to startDate,
      "end_date" to endDate,
      "fields" to "id|name|start_date|end_date|registration[id|description]"
    )

    // Conditionally add the facultyId if it is not null
    facultyId?.let {
      // The map "+" operator returns a new map, leaving basicParams unchanged.
      basicParams + mapOf("faculty_id" to it)
    } ?: basicParams
  }

  // Requests run in sequence, one per range. Their lists are flattened and duplicate rounds are
  // dropped by equality.
  return paramsList
    .map { asyncApiCall<List<TokenRegistrationRound>>(UsosApiService::getTokenRegistrationRounds, it) }.flatten()
    .distinct()
}

@WorkerThread
suspend fun getUniversityGuide(): List<Chapter> {
  // The guide is requested in the app language with only chapter titles and page headers.
  val params = mapOf(
    "lang" to getApplicationLang(),
    "fields" to "title|id|pages[id|title]"
  )
  return asyncApiCall(UsosApiService::getGuide, params)
}

@WorkerThread
suspend fun getUniversityGuideChapter(chapterId: String, imageSize: String): Chapter {
  val params = HashMap<String, String>()
  params["chapter_id"] = chapterId
  // imageSize is placed inside the brackets, so "200x200" requests image_urls[200x200]. Unlike
  // photoSize in getBasicUserData, no brackets are expected from the caller.
  params["fields"] = "id|title|pages[title|entries[id|title|content|image_urls[$imageSize]]]"
  return asyncApiCall(UsosApiService::getChapter, params)
}

@WorkerThread
suspend fun getUserAccounts(): List<Account> {
  // Only the four account fields are requested.
  val params = mapOf<String, String>("fields" to "account_number|name|faculty|currency")
  return asyncApiCall(UsosApiService::getUserAccounts, params)
}

@WorkerThread
suspend fun getUserCards(): List<Card> {
  // The map is empty, so the endpoint's default fields apply.
  val params = HashMap<String, String>()
  return asyncApiCall(UsosApiService::getUserCards, params)
}

@WorkerThread
suspend fun getUserCourses(): UserCourses {
  val params = HashMap<String, String>()
  // The nested selector pulls each course edition's groups in the same call. active_terms_only is
  // "false", so past terms are included.
  params["fields"] = "course_editions[course_id|course_name|term_id|passing_status|user_groups[class_type|course_unit_id]]|terms"
  params["active_terms_only"] = false.toString()
  return asyncApiCall(UsosApiService::getUserCourses, params)
}

@WorkerThread
suspend fun getUserFaculties(rootIfNoneFound: Boolean = false): List<pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit> {
  // Runs four lookups in order: user data, the user's programmes, those programmes' faculties,
  // then faculty details. Each step needs the one before it, except the user data used later for
  // employment positions.
  val userInfo = getBasicUserData()
  val programmes = getUserProgrammes()
  val programmesInfo = getProgrammesInfo(
    programmes.collectProgrammeIds(),
    listOf(
      "faculty[id]",
      "all_faculties"
    )
  )
  // union yields a Set, so a faculty found both through a programme and through an employment
  // position is requested once. Positions without a faculty are skipped.
  val facultiesIds = programmesInfo.collectFacultyIds().union(userInfo.employmentPositions.orEmpty().mapNotNull { it.faculty?.id })
  // The root institution is used only when the caller asks for it and no faculty was found. If the
  // institution or its id is null, rootId is empty and getFaculties receives no ids.
  if (facultiesIds.isEmpty() && rootIfNoneFound) {
    val rootId = getUsosApiInfo(listOf("institution"))
      .institution
      ?.id
      ?.let {
        listOf(it)
      }
      ?.toSet()
      .orEmpty()
    return getFaculties(rootId, listOf("id", "path[id]", "name")).values.filterNotNull()
  }
  // Both branches request "id", "path[id]" and "name" and drop null map values.
  return getFaculties(facultiesIds, listOf("id", "path[id]", "name")).values.filterNotNull()
}

@WorkerThread
suspend fun getUserGroups(): GroupsUser {
  val params = HashMap<String, String>()
  params["fields"] = "course_name|course_unit_id|class_type|class_type_id|group_number|term_id|course_id"
  // active_terms "false" includes groups from all terms; lang follows the app language.
  params["lang"] = getApplicationLang()
  params["active_terms"] = "false"

  return asyncApiCall(UsosApiService::getGroupsUser, params)
}

suspend fun getUserPayments(): List<Payment> =
  asyncApiCall(UsosApiService::getUserPayments, mapOf("fields" to "id|saldo_amount|type|description|chosen_installment_plan|date_of_plan_choice|default_choice_date|available_installment_plans|state|account_number|payment_deadline|interest|total_amount|currency|faculty|remittances"))

suspend fun getUserPayment(paymentId: String): Payment =
  asyncApiCall(UsosApiService::getUserPayment, mapOf("id" to paymentId, "fields" to "type|total_amount|currency"))

suspend fun getUserRemittances(): List<Remittance> =
  asyncApiCall(UsosApiService::getUserRemittances, mapOf("fields" to "id|remaining|description|amount|status|is_settled|date|currency|faculty"))

suspend fun getUserTestNodesPoints(nodesIds: List<String>): List<TestPointsObject> =
  asyncApiCall(UsosApiService::getUserTestNodesPoints, hashMapOf(
    "node_ids" to TextUtils.join("|", nodesIds)
  ))

suspend fun getUserTestNodesGrades(nodesIds: List<String>): List<TestGradeObject> =
  asyncApiCall(UsosApiService::getUserTestNodesGrades, hashMapOf(
    "node_ids" to TextUtils.join("|", nodesIds)
  ))

suspend fun getUserTimetable(fromDate: String, days: Int = 1): List<Timetable> {
  // A fixed field set describing each timetable activity.
  val fields = listOf("type", "start_time", "end_time", "course_id", "course_name", "classtype_name",
    "lecturer_ids", "building_name", "building_id", "room_number", "room_id", "unit_id", "classtype_id",
    "group_number")
  // days defaults to 1, so one day starting at fromDate is fetched.
  return asyncApiCall(UsosApiService::getTimetable, hashMapOf(
    "fields" to TextUtils.join("|", fields),
    "days" to days.toString(),
    "start" to fromDate
  ))
}

/**
 * activeOnly is passed as text, so any string the caller gives is forwarded unchanged.
 */
suspend fun getUserProgrammes(activeOnly: String = "true"): List<StudentProgramme> =
  asyncApiCall(UsosApiService::getProgsStudent, hashMapOf(
    "fields" to "id|programme",
    "active_only" to activeOnly
  ))

suspend fun getUsosApiInfo(fields: List<String> = listOf("machine_version")): Apisrv =
  asyncApiCall(UsosApiService::getApiInstallationInfo, mapOf("fields" to TextUtils.join("|", fields)))

suspend fun getUsersInfo(userIds: Iterable<String>,
                         fields: List<String>? = null): Map<String, User> {
  // The defaults replace only a null argument. An explicit empty list is kept and sends fields as
  // an empty string.
  val fields_ = fields ?: listOf("id", "first_name", "last_name", "titles", "photo_urls[50x50]",
    "sex", "email", "staff_status", "employment_positions")
  return asyncApiCall(UsosApiService::getUsers, hashMapOf(
    "user_ids" to TextUtils.join("|", userIds),
    "fields" to TextUtils.join("|", fields_)
  ))
}

suspend fun <T> io(c: suspend CoroutineScope.() -> T): Deferred<T> =
  coroutineScope { async(Dispatchers.IO, block = c) }

suspend fun makeMCardOrder(): OrderRequestStatus {
  // The order endpoint takes no parameters.
  return asyncApiCall(UsosApiService::makeMCardOrder, mapOf())
}

suspend fun revokeCurrentAccessToken(deauthorize: Boolean = false): String {
  val ignoreErrors = true
  // deauthorize is added only when true; with the default nothing is sent. ignoreErrors is always
  // true here.
  return asyncApiCall(UsosApiService::revokeCurrentAccessToken, HashMap<String, String>().apply {
    if (deauthorize) put("deauthorize", "true")
  }, ignoreErrors)
}

suspend fun revokeMCard(orderId: String): OrderRequestStatus =
  asyncApiCall(UsosApiService::revokeMCard, mapOf("order_id" to orderId))

// The HTTP method and path come from the Retrofit annotation on the service method.
suspend fun <T> runApiCall(method: KFunction<T>, params: Map<String, String>): T {
  // Only GET and POST count. The first matching annotation supplies the type, and its value
  // supplies the relative path.
  val requestAnnotations = listOf<KClass<out Annotation>>(GET::class, POST::class)
  // A method reference carrying neither annotation makes this throw "Unknown request type" before
  // any service is created.
  val (type, path) = when (val annotation = method.annotations.firstOrNull { it.annotationClass in requestAnnotations }) {
    is GET -> RequestType.GET to annotation.value
    is POST -> RequestType.POST to annotation.value
    else -> throw Exception("Unknown request type")
  }
  val service = UsosApi.getUsosApiService(type, path, params)
  @Suppress("UNCHECKED_CAST")
  return (method as suspend (UsosApiService, Map<String, String>) -> T).invoke(service, params)
}

suspend fun searchCourses(lang: String, name: String, num: String, start: String): CoursesSearch =
  asyncApiCall(UsosApiService::getCoursesSearch,
    hashMapOf("lang" to lang, "fields" to "id|name|terms", "num" to num, "start" to start, "name" to name))

suspend fun searchStatements(startDate: String, endDate: String, fields: List<String> = listOf("id", "title",
  "content", "is_calendar", "location", "start", "end")): List<EventData> =
  asyncApiCall(UsosApiService::searchStatements, mapOf("start" to startDate, "end" to endDate, "fields" to TextUtils.join("|", fields)))

//
// Calls to USOS API, suspends
//

suspend fun searchTerms(minFinishDate: String? = null, maxStartDate: String? = null): List<Term> {
    // Each bound is sent only when non-null. With no arguments the request carries an empty map.
    return asyncApiCall(
        UsosApiService::getTermsSearch,
        hashMapOf<String, String>().apply {
            minFinishDate?.let { put("min_finish_date", it) }
            maxStartDate?.let { put("max_start_date", it) }
        }
    )
}

suspend fun searchUnits(
    lang: String,
    query: String,
    num: String,
    start: String,
    additionalFields: List<String> = emptyList()
): UnitsSearch {
    return asyncApiCall(UsosApiService::getUnitsSearch, hashMapOf<String, String>().apply {
        put("lang", lang)
        // id, name and postal_address always lead the fields, and visibility is fixed to "public".
        put("fields", TextUtils.join("|", listOf("id", "name", "postal_address") + additionalFields))
        put("num", num)
        put("start", start)
        put("query", query)
        put("visibility", "public")
    })
}

suspend fun searchUsers(
    lang: String,
    query: String,
    among: String,
    num: Int,
    start: Int,
    fields: List<String> = emptyList()
): UsersSearch {
    return asyncApiCall(UsosApiService::getUsersSearch, hashMapOf<String, String>().apply {
        put("lang", lang)
        // The caller's fields are nested inside the search item's user object. ["id","first_name"]
        // becomes "items[user[id|first_name]]|next_page"; an empty list gives
        // "items[user[]]|next_page".
        put("fields", "items[user[${TextUtils.join("|", fields)}]]|next_page")
        put("among", among)
        put("num", num.toString())
        put("start", start.toString())
        put("query", query)
    })
}

suspend fun sendFcmToken(fcmRequestToken: String): String {
    // The server version is fetched first, so a failure here stops the registration before any
    // token is sent.
    val usosApiInfo = getUsosApiInfo()
    val machineVersion = usosApiInfo.machineVersion
    // Bridges the Firebase Task to a suspend call. The success and failure listeners resume the
    // continuation, and runSuspendCatching wraps the whole retrieval.
    val fcmInstanceId = runSuspendCatching {
        val task = FirebaseInstallations.getInstance().id
        suspendCoroutine<String> { continuation ->
            task.addOnSuccessListener(ContinuationSuccessListener(continuation))
            task.addOnFailureListener(ContinuationFailureListener(continuation))
        }
    }

    // Older servers, or a missing installation id, get only the registration token
    return if (
        machineVersion == null ||
        fcmInstanceId == null ||
        compareVersions(machineVersion, "6.5.0.0-0") < 0
    ) {
        val args = mapOf("fcm_registration_token" to fcmRequestToken)
        asyncApiCall(UsosApiService::setFCMRegistrtionToken, args)
    } else {
        // The device model from Build.MODEL is sent as the instance name alongside the
        // installation id.
        val instanceName = Build.MODEL
        val args = mapOf(
            "fcm_registration_token" to fcmRequestToken,
            "instance_id" to fcmInstanceId,
            "instance_name" to instanceName
        )
        asyncApiCall(UsosApiService::setFCMRegistrtionToken, args)
    }
}

suspend fun sendMail(
    title: String,
    message: String,
    prgroupIds: String = "",
    customIds: String = "",
    userIds: String = "",
    sendConfirm: Boolean = false
): UmailSendMessageResponse {
    return asyncApiCall(
        UsosApiService::getUmailSendMessageResponse,
        hashMapOf<String, String>().apply {
            // subject and content are always sent. Each recipient key appears only when its string
            // is non-empty, so callers pass pipe-joined ids or leave the default "".
            put("subject", title)
            put("content", message)
            if (prgroupIds.isNotEmpty()) put("primary_group_ids", prgroupIds)
            if (customIds.isNotEmpty()) put("custom_group_ids", customIds)
            if (userIds.isNotEmpty()) put("user_ids", userIds)
            // send_summary is added only when sendConfirm is true, as the text "true".
            if (sendConfirm) put("send_summary", (true).toString())
        }
    )
}

suspend fun setTestStudentGrade(
    nodeId: String,
    studentId: String,
    gradeOrder: String?,
    publicComment: String,
    privateComment: String,
    modificationDate: String? = null
): String {
    // new_grades is a JSON object keyed by the student id, serialized to a string. One call
    // therefore updates one student's order, comments and last_changed value.
    return asyncApiCall(
        UsosApiService::setTestStudentGrade,
        mapOf(
            "node_id" to nodeId,
            "new_grades" to JSONObject(
                mapOf(
                    studentId to mapOf(
                        "order" to gradeOrder,
                        "public_comment" to publicComment,
                        "private_comment" to privateComment,
                        "last_changed" to modificationDate
                    )
                )
            ).toString()
        )
    )
}

suspend fun setTestStudentPoints(
    nodeId: String,
    studentId: String,
    points: String,
    comment: String,
    modificationDate: String? = null
): String {
    // Same shape as setTestStudentGrade, but the JSON string is sent under new_points.
    return asyncApiCall(
        UsosApiService::setTestStudentPoints,
        mapOf(
            "node_id" to nodeId,
            "new_points" to JSONObject(
                mapOf(
                    studentId to mapOf(
                        "points" to (if (points.isNotBlank()) points else null),
                        "comment" to comment,
                        "last_changed" to modificationDate
                    )
                )
            ).toString()
        )
    )
}

suspend fun signDiplomaExamReport(reportId: String) {
    // The call's result is discarded and the function returns Unit.
    asyncApiCall(
        UsosApiService::signDiplomaExamReport,
        mapOf("report_id" to reportId)
    )
}

suspend fun updateStudentGrade(
    studentId: String,
    examId: String,
    examSessionNumber: String,
    newGradeSymbol: String?,
    publicComment: String?,
    privateComment: String?
): String {
    // Each nullable argument is added only when non-null, so omitted comments are not sent. The
    // exam id and session number go under the examrep_ keys.
    return asyncApiCall(
        UsosApiService::updateGrade,
        hashMapOf<String, String>().apply {
            put("student_id", studentId)
            put("examrep_id", examId)
            put("examrep_session_number", examSessionNumber)
            if (newGradeSymbol != null) put("value_symbol", newGradeSymbol)
            if (publicComment != null) put("comment", publicComment)
            if (privateComment != null) put("private_comment", privateComment)
        }
    )
}
