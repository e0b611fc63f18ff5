/*
 * Wraps USOS API endpoints as suspend functions. Each one builds a map of string parameters,
 * joining multi-valued arguments with "|" and dropping optional values that are null, then passes
 * that map and a UsosApiService method reference to asyncApiCall. asyncApiCall hands both to
 * runApiCall and turns any thrown error into an ApiTechnicalBreakException,
 * ApiAuthenticationException or ApiFailureException. A few helpers combine calls:
 * changeNodeVisibility picks an endpoint by node type, getOauthRequestToken fetches API info first
 * to filter scopes, and getRegistrationRounds makes one request per date range and merges the
 * results.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import app.cache.LocaleConfig
import app.calendar.logErrorMessage
import app.ui.runOrNull
import app.ui.runSuspendCatching
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import kotlin.reflect.KFunction
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.cards.MCard
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.UserTests
import pl.edu.velvaro.mobilny.UsosApiModels.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.news.Article
import pl.edu.velvaro.mobilny.UsosApiModels.news.News
import pl.edu.velvaro.mobilny.UsosApiModels.prgroups.PrimaryGroup
import pl.edu.velvaro.mobilny.UsosApiModels.progs.Programme
import pl.edu.velvaro.mobilny.UsosApiModels.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.Survey
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.SurveyUserAnswer
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import retrofit2.HttpException

/**
 * The result type T comes from the method reference, so callers get whatever that service method
 * returns, including nullable types such as StudentGrade?. Every exception from runApiCall is
 * caught and rethrown as one of three API exception types, so callers never see the raw error.
 */
suspend fun <T : Any?> asyncApiCall(
    method: KFunction<T>,
    params: Map<String, String>,
    ignoreErrors: Boolean = false
): T {
    return try {
        runApiCall(method, params)
    } catch (error: Exception) {
        // Created here, before the branching, and passed as the last constructor argument of all
        // three HTTP-derived exceptions; the non-HTTP branch passes the original error instead.
        val exception = Exception("API caller")
        logErrorMessage(error.toString())
        // The message can be null, so it is logged only when present, after the full toString.
        error.message?.let { msg -> logErrorMessage(msg) }
        when (error) {
            is HttpException -> {
                // fetching error description from response body
                var errorDescription: ApiErrorDescription? = runOrNull {
                    // Reads the HTTP error body as a string; the response or body may be missing.
                    // The whole parse runs inside runOrNull, so a null result falls through to the
                    // default at 58.
                    val json = error.response()?.errorBody()?.string()
                    // Registering KotlinModule lets Jackson build ApiErrorDescription through its
                    // Kotlin constructor; a new mapper is made for each failed call.
                    val om = ObjectMapper().registerModule(KotlinModule.Builder().build())

                    om.readValue(json, ApiErrorDescription::class.java)
                }

                // From here errorDescription is non-null, so each exception below always carries a
                // description, at worst an empty one.
                errorDescription = errorDescription ?: ApiErrorDescription()

                // The branch order matters: 503 is checked first, so it wins even when the body
                // says "method_forbidden". For example, 401 gives the authentication exception,
                // 403 with error "method_forbidden" also gives the authentication exception, and
                // 403 with any other error gives ApiFailureException.
                when {
                    error.code() == 503 -> {
                        throw ApiTechnicalBreakException(errorDescription, null, error.code(), exception)
                    }
                    error.code() != 401 && errorDescription.error != "method_forbidden" -> {
                        throw ApiFailureException(errorDescription, null, error.code(), exception)
                    }
                    else -> {
                        throw ApiAuthenticationException(errorDescription, null, error.code(), exception)
                    }
                }
            }
            else -> {
                // Errors that are not HTTP errors, such as I/O failures, have no description and
                // no status code; the original error fills both the cause slot and the last
                // argument.
                throw ApiFailureException(null, error, null, error)
            }
        }
    }
}

/**
 * The when covers all four TestNodeType values. Only the visibility flag is sent, and the String
 * returned by the chosen call is discarded.
 */
suspend fun changeNodeVisibility(nodeId: String, nodeType: TestNodeType, isVisible: Boolean) {
    when (nodeType) {
        TestNodeType.ROOT -> changeTestRootNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.FOLDER -> changeTestFolderNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.GRADE -> changeTestGradeNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.TASK -> changeTestTaskNodeProperties(nodeId, visibleForStudents = isVisible)
    }
}

suspend fun changeTestFolderNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null,
    descriptionPl: String? = null,
    descriptionEn: String? = null
): String {
    // Pairs whose value is null are dropped, so the request changes only the properties the caller
    // passed, and node_id is always included. Example: nodeId "5" with visibleForStudents = false
    // becomes {node_id=5, visible_for_students=false}.
    val params = listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
    ).filter { it.second != null }.map { it.first to it.second!! }.toMap()

    return asyncApiCall(UsosApiService::changeTestFolderNodeProperties, params)
}

/**
 * Uses the same null filtering as the folder variant, but grade nodes take only names and
 * visibility, with no descriptions.
 */
suspend fun changeTestGradeNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String {
    val params = listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.map { it.first to it.second!! }.toMap()

    return asyncApiCall(UsosApiService::changeTestGradeNodeProperties, params)
}

suspend fun changeTestRootNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null,
    descriptionPl: String? = null,
    descriptionEn: String? = null
): String {
    // Root nodes accept the same optional properties as folders, and null values are filtered out
    // the same way.
    val params = listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString(),
        "description_pl" to descriptionPl,
        "description_en" to descriptionEn
    ).filter { it.second != null }.map { it.first to it.second!! }.toMap()

    return asyncApiCall(UsosApiService::changeTestRootNodeProperties, params)
}

suspend fun changeTestTaskNodeProperties(
    nodeId: String,
    namePl: String? = null,
    nameEn: String? = null,
    visibleForStudents: Boolean? = null
): String {
    // Task nodes, like grade nodes, take only names and visibility, filtered the same way.
    val params = listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.map { it.first to it.second!! }.toMap()

    return asyncApiCall(UsosApiService::changeTestTaskNodeProperties, params)
}

suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String {
    // Both identifiers are required, so they go into the map without any null filtering.
    val params = mapOf(
        "payment_id" to paymentId,
        "plan_id" to planId
    )

    return asyncApiCall(UsosApiService::chooseInstallmentPlan, params)
}

suspend fun fillSurvey(surveyId: String, comment: String?, answers: Map<String, SurveyUserAnswer>): String {
    // Answers are serialized to a JSON string, since every parameter must be a String. A null
    // comment is removed by filterValues, and mapValues then narrows the type to non-null.
    val params = mutableMapOf(
        "survey_id" to surveyId,
        "answers" to jacksonObjectMapper().writeValueAsString(answers),
        "comment" to comment
    ).filterValues { it != null }.mapValues { it.value!! }

    return asyncApiCall(UsosApiService::fillSurvey, params)
}

fun getApplicationLang(): String {
    // This is read on every call, so it follows changes to LocaleConfig.
    return LocaleConfig.languageCode()
}

suspend fun getLecturerTestsList(
        fields: List<String> = listOf("course_edition[course|term]", "is_limited_to_groups",
                "class_groups[number|course_unit_id]", "root[id|name|description]")

):
        List<CourseTest> {
    // active_terms_only is "false", so tests from all terms are requested. Nested selectors such
    // as "course_edition[course|term]" pass through the join unchanged.
    val params = mapOf(
            "active_terms_only" to "false",
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getLecturerTestsList, params)
}

suspend fun getMCard():
        MCard {
    // The endpoint takes no arguments, so an empty map is sent.
    val params = mapOf<String, String>()
    return asyncApiCall(UsosApiService::getMCard, params)
}

suspend fun getNewsArticle(id: String, fields: List<String>):
        Article {
    val params = mapOf(
            "article_id" to id,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getArticle, params)
}

suspend fun getNewsPage(start: Int, howMany: Int, facultiesFilter: Iterable<String> = listOf(),
        imageSizes: Iterable<String>, fromDate: String):
        News {
    // The image sizes are spliced into the nested selector. For example, sizes
    // ["100x100","200x200"] give image_urls[100x100|200x200], and next_page is requested so the
    // caller can page onward.
    val fields = "items[article[id|publication_date|title|headline_html|" +
            "content_html|faculty[id]|event|image_urls[${TextUtils.join("|", imageSizes)}]]]|next_page"
    val params = hashMapOf<String, String>()
    // An empty fromDate means no lower bound, so the parameter is left out instead of being sent
    // empty.
    if (fromDate != "") params["from_date"] = fromDate
    params["fields"] = fields
    params["num"] = howMany.toString()
    params["start"] = start.toString()
    // facpattern is added only when at least one faculty is given; otherwise news from all
    // faculties is requested.
    if (facultiesFilter.any()) params["facpattern"] = TextUtils.join("|", facultiesFilter)
    return asyncApiCall(UsosApiService::getNews, params)
}

suspend fun getOauthAccessToken(
        verifier: String
):
        String {
    // Exchanges the verifier from the OAuth redirect for an access token string.
    val params = mapOf("oauth_verifier" to verifier)
    return asyncApiCall(UsosApiService::getAccessToken, params)
}

suspend fun getOauthRequestToken(
        redirectUrl: String,
        scopes: List<String> = UsosApi.defaultScopes,
        checkSupportedScopes: Boolean = true
):
        String {
    // Keep only the scopes supported by the server's API version; if the version is unavailable, keep all
    val scopes_ = if (checkSupportedScopes) {
        // If machineVersion comes back null, the let block is skipped as well, and the elvis falls
        // back to the full scope list.
        runSuspendCatching { getUsosApiInfo().machineVersion }?.let { usosApiVersion ->
            scopes.filter { UsosApi.isScopeSupported(it, usosApiVersion) }
        } ?: scopes
    } else {
        scopes
    }

    // Filtered scopes are joined with "|". If every scope is filtered out, the join yields an
    // empty string.
    val params = mapOf(
            "oauth_callback" to redirectUrl,
            "scopes" to TextUtils.join("|", scopes_)
    )
    return asyncApiCall(UsosApiService::getRequestToken, params)
}

suspend fun getPrimaryGroups(
        groups: List<String>,
        fields: List<String>
):
        Map<String, PrimaryGroup> {
    // Both lists are joined with "|"; the result is a map keyed by group id.
    val params = mapOf(
            "fields" to TextUtils.join("|", fields),
            "primary_group_ids" to TextUtils.join("|", groups)
    )
    return asyncApiCall(UsosApiService::getPrimaryGroups, params)
}

suspend fun getProgrammesInfo(
        programmesIds: Iterable<String>,
        fields: List<String> = listOf("faculty[id]")
):
        Map<String, Programme> {
    val params = hashMapOf<String, String>()
    // Programme ids can come from any Iterable; the default fields request only the faculty id.
    params["programme_ids"] = TextUtils.join("|", programmesIds)
    params["fields"] = TextUtils.join("|", fields)
    return asyncApiCall(UsosApiService::getProgrammes, params)
}

suspend fun getRegistrationRounds(
        facultyId: String?,
        dateRanges: List<Pair<String, String>>
):
        List<RegistrationRound> {
    // Builds one parameter map per date range. faculty_id is merged in only when a faculty is
    // given, and user_related is always "true".
    val params = dateRanges.map { (start, end) ->
        val defaultParams = mapOf(
                "user_related" to "true",
                "start_date" to start,
                "end_date" to end,
                "fields" to "id|name|start_date|end_date|registration[id|description]"
        )
        val facultyParams = if (facultyId != null) mapOf("faculty_id" to facultyId) else emptyMap()

        defaultParams + facultyParams
    }

    // Requests run one after another in date-range order, and the lists are concatenated. distinct
    // then removes rounds returned by more than one range, judged by RegistrationRound equality.
    // Example: ranges returning [A,B] and [B,C] give [A,B,C].
    return params.map {
        asyncApiCall(UsosApiService::getRegistrationRounds, it)
    }.flatten().distinct()
}

suspend fun getRoom(
        roomId: String,
        fields: List<String>
):
        Room {
    // Fields are joined with "|" so nested selectors pass as a single parameter.
    val params = mapOf(
            "room_id" to roomId,
            "fields" to TextUtils.join("|", fields)
    )
    return asyncApiCall(UsosApiService::getRoom, params)
}

suspend fun getRoomTimetable(date: String, roomId: String, days: Int = 1): List<Timetable> {
    // The field list is fixed; callers control only the start date, the room and the number of
    // days, which defaults to one.
    val params: Map<String, String> = mapOf("fields" to TextUtils.join("|", listOf("type", "start_time", "end_time", "course_id", "course_name",
                    "classtype_name", "lecturer_ids", "building_name", "building_id", "room_number", "room_id", "unit_id", "classtype_id", "group_number")),
            "days" to days.toString(),
            "start" to date,
            "room_id" to roomId)

    return asyncApiCall(UsosApiService::getRoomTimetable, params)
}

suspend fun getSession(examrepId: String, number: String, fields: List<String>): Session {
    // The session number is sent exactly as given, as a string.
    val values = HashMap<String, String>()
    values.put("examrep_id", examrepId)
    values.put("examrep_session_number", number)
    values.put("fields", TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSession, values)
}

suspend fun getSignableDiplomaExamReports(fields: List<String> = listOf("id", "name", "status", "theses[id|type|titles]")): List<DiplomaExamReport> {
    return asyncApiCall(UsosApiService::getSignableDiplomaExamReports,
            mapOf("fields" to (TextUtils.join("|", fields))))
}

suspend fun getStaffTimetable(userId: String, startDate: String? = null, days: Int = 7): List<Timetable> {
    val apiArguments = HashMap<String, String>()

    apiArguments.put("user_id", userId)

    // start is sent only when given. The field list is fixed, and days defaults to a week.
    if (startDate != null) {
        apiArguments.put("start", startDate)
    }

    apiArguments.put("days", days.toString())
    apiArguments.put("fields", "start_time|end_time|course_id|course_name|classtype_name|building_name|building_id|room_number|unit_id|classtype_id|group_number")

    return asyncApiCall(UsosApiService::getTimetableStaff, apiArguments)
}

suspend fun getStudentGrade(examrepId: String, session_number: Int, userId: String,
                            fields: List<String>? = null): StudentGrade?
{
    val apiArguments = HashMap<String, String>()
    apiArguments.put("examrep_id", examrepId)
    // The Int session number is converted to text. When fields is null the parameter is left out,
    // and the result is nullable because the service method's return type is.
    apiArguments.put("examrep_session_number", session_number.toString())
    apiArguments.put("student_id", userId)

    fields?.let { apiArguments.put("fields", TextUtils.join("|", it)) }

    return asyncApiCall(UsosApiService::getStudentGrade, apiArguments)
}

suspend fun getStudentGrades(examrepId: String, userId: String, fields: List<String>? = null): List<StudentGrade> {
    val apiArguments = HashMap<String, String>()

    apiArguments.put("examrep_id", examrepId)
    apiArguments.put("student_id", userId)

    // Same as getStudentGrade but without a session number, so grades from all sessions of the
    // report are requested.
    fields?.let { apiArguments.put("fields", TextUtils.join("|", it)) }

    return asyncApiCall(UsosApiService::getStudentGrades, apiArguments)
}

suspend fun getStudentTestGrade(nodeId: String): StudentTestGrade {
    // Grade-type test nodes use a fixed field list; the point variant below differs only in asking
    // for points instead of grade_value.
    val map: Map<String, String> = mapOf("node_id" to nodeId, "fields" to "grade_value|comment|grader|last_changed")

    return asyncApiCall(UsosApiService::getStudentTestGrade, map)
}

suspend fun getStudentTestPoint(nodeId: String): StudentTestPoint {
    val map: Map<String, String> = mapOf("node_id" to nodeId, "fields" to "points|comment|grader|last_changed")

    return asyncApiCall(UsosApiService::getStudentTestPoint, map)
}

suspend fun getStudentTestsList(): UserTests {
    // Only the top-level tests and terms fields are requested.
    val hashMap: HashMap<String, String> = hashMapOf("fields" to "tests|terms")

    return asyncApiCall(UsosApiService::getStudentTestsList, hashMap as Map<String, String>)
}

suspend fun getSurvey(surveyId: String, fields: List<String> = emptyList()): Survey {
    // Unlike the grade calls, an empty fields list is still sent, as an empty "fields" parameter,
    // rather than being left out.
    val map = hashMapOf("survey_id" to surveyId, "fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurvey, map)
}

suspend fun getSurveys(surveyIds: List<String>, fields: List<String> = emptyList()): Map<String, Survey?> {
    // Ids and fields are each joined with "|". Map values are nullable, so callers must handle ids
    // for which no survey is returned.
    val mapOf: Map<String, String> = hashMapOf("survey_ids" to TextUtils.join("|", surveyIds), "fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurveys, mapOf)
}

suspend fun getSurveysAboutMe(fields: List<String>): List<Survey> {
    // Fields are always sent, joined with "|", so an empty list sends an empty "fields" parameter.
    val map = hashMapOf("fields" to TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getSurveysAboutMe, map)
}

suspend fun getSurveysToFill(
        withFilledOut: Boolean = false,
        fields: List<String> = listOf("id", "name", "can_i_fill_out",
                "did_i_fill_out", "group[course_name|class_type|course_id]",
                "faculty", "survey_type", "lecturer[first_name|last_name]")): List<Survey> {
    // The Boolean is turned into the literal "true" or "false" expected by included_filled_out.
    return asyncApiCall(UsosApiService::getSurveysToFill,
            hashMapOf("included_filled_out" to (if (withFilledOut) "true" else "false"),
                    "fields" to (TextUtils.join("|", fields))))
}

suspend fun getTerm(termId: String, additionalFields: List<String> = emptyList()): Term? {
    val params = HashMap<String, String>()

    params.put("term_id", termId)
    // "id" is always requested first. For example, additionalFields ["name"] gives "id|name".
    params.put("fields", TextUtils.join("|", listOf("id") + additionalFields))
    return asyncApiCall(UsosApiService::getTerm, params)
}

suspend fun getTerms(termsIds: List<String>): Map<String, Term?> {
    val params = HashMap<String, String>()
    // No fields parameter is sent, so the server's default field set applies to each term.
    params.put("term_ids", TextUtils.join("|", termsIds))
    return asyncApiCall(UsosApiService::getTerms, params)
}

suspend fun getTestsNode(nodeId: String, fields: List<String>, recursive: Boolean = false): TestNode {
    val params = HashMap<String, String>()

    params.put("node_id", nodeId)
    // recursive is sent as "true" or "false"; with false only the given node is returned, without
    // its subtree.
    params.put("recursive", recursive.toString())
    params.put("fields", TextUtils.join("|", fields))

    return asyncApiCall(UsosApiService::getStudentTestsNode, params)
}
