package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.UsosApiModels.apisrv.Apisrv
import pl.edu.velvaro.mobilny.UsosApiModels.cards.OrderRequestStatus
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CoursesSearch
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestGradeObject
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestPointsObject
import pl.edu.velvaro.mobilny.UsosApiModels.events2.EventData
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Payment
import pl.edu.velvaro.mobilny.UsosApiModels.payments.Remittance
import pl.edu.velvaro.mobilny.UsosApiModels.progs.StudentProgramme
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import retrofit2.http.GET
import retrofit2.http.POST
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

suspend fun getUserPayments(): List<Payment> =
  asyncApiCall(UsosApiService::getUserPayments, mapOf("fields" to "id|saldo_amount|type|description|chosen_installment_plan|date_of_plan_choice|default_choice_date|available_installment_plans|state|account_number|payment_deadline|interest|total_amount|currency|faculty"))

suspend fun getUserPayment(paymentId: String): Payment =
  asyncApiCall(UsosApiService::getUserPayment, mapOf("id" to paymentId, "fields" to "type|total_amount|currency"))

suspend fun getUserRemittances(): List<Remittance> =
  asyncApiCall(UsosApiService::getUserRemittances, mapOf("fields" to "id|remaining|description|amount|status|is_settled|date|currency|faculty"))

/**
 * Multiple ids are sent as one pipe-separated value, e.g. ["a","b"] becomes "a|b"; an empty list
 * sends an empty string.
 */
suspend fun getUserTestNodesPoints(nodesIds: List<String>): List<TestPointsObject> =
  asyncApiCall(UsosApiService::getUserTestNodesPoints, hashMapOf(
    "node_ids" to TextUtils.join("|", nodesIds)
  ))

suspend fun getUserTestNodesGrades(nodesIds: List<String>): List<TestGradeObject> =
  asyncApiCall(UsosApiService::getUserTestNodesGrades, hashMapOf(
    "node_ids" to TextUtils.join("|", nodesIds)
  ))

/**
 * Days defaults to one, so only the start date's timetable is requested unless more days are asked
 * for.
 */
suspend fun getUserTimetable(fromDate: String, days: Int = 1): List<Timetable> {
  val fields = listOf("type", "start_time", "end_time", "course_id", "course_name", "classtype_name",
    "lecturer_ids", "building_name", "building_id", "room_number", "room_id", "unit_id", "classtype_id",
    "group_number")
  return asyncApiCall(UsosApiService::getTimetable, hashMapOf(
    "fields" to TextUtils.join("|", fields),
    "days" to days.toString(),
    "start" to fromDate
  ))
}

suspend fun getUserProgrammes(activeOnly: String = "true"): List<StudentProgramme> =
  asyncApiCall(UsosApiService::getProgsStudent, hashMapOf(
    "fields" to "id|programme",
    "active_only" to activeOnly
  ))

suspend fun getUsosApiInfo(fields: List<String> = listOf("machine_version")): Apisrv =
  asyncApiCall(UsosApiService::getApiInstallationInfo, mapOf("fields" to TextUtils.join("|", fields)))

suspend fun getUsersInfo(userIds: Iterable<String>,
                         fields: List<String>? = null): Map<String, User> {
  // Passing null selects this default field set; passing an empty list sends an empty fields value
  // instead.
  val fields_ = fields ?: listOf("id", "first_name", "last_name", "titles", "photo_urls[50x50]",
    "sex", "email", "staff_status", "employment_positions")
  return asyncApiCall(UsosApiService::getUsers, hashMapOf(
    "user_ids" to TextUtils.join("|", userIds),
    "fields" to TextUtils.join("|", fields_)
  ))
}

/**
 * The block runs on the IO dispatcher, but coroutineScope waits for all its children, so this
 * returns only after the block finishes, with an already completed Deferred.
 */
suspend fun <T> io(c: suspend CoroutineScope.() -> T): Deferred<T> =
  coroutineScope { async(Dispatchers.IO, block = c) }

suspend fun makeMCardOrder(): OrderRequestStatus {
  // This order request takes no parameters, so an empty map is passed.
  return asyncApiCall(UsosApiService::makeMCardOrder, mapOf())
}

suspend fun revokeCurrentAccessToken(deauthorize: Boolean = false): String {
  // Revoking the token is run with errors ignored, so a failed revoke does not propagate from this
  // call.
  val ignoreErrors = true
  return asyncApiCall(UsosApiService::revokeCurrentAccessToken, HashMap<String, String>().apply {
    // The deauthorize key is sent only when true; false leaves it out entirely rather than sending
    // "false".
    if (deauthorize) put("deauthorize", "true")
  }, ignoreErrors)
}

suspend fun revokeMCard(orderId: String): OrderRequestStatus =
  asyncApiCall(UsosApiService::revokeMCard, mapOf("order_id" to orderId))

// The HTTP method and path come from the Retrofit annotation on the service method.
suspend fun <T> runApiCall(method: KFunction<T>, params: Map<String, String>): T {
  val requestAnnotations = listOf<KClass<out Annotation>>(GET::class, POST::class)
  // Only GET and POST are recognised; a service method with any other request annotation, or none,
  // throws here before any request is built.
  val (type, path) = when (val annotation = method.annotations.firstOrNull { it.annotationClass in requestAnnotations }) {
    is GET -> RequestType.GET to annotation.value
    is POST -> RequestType.POST to annotation.value
    else -> throw Exception("Unknown request type")
  }
  // The service is built from the same params the method is then called with, so both see
  // identical query values.
  val service = UsosApi.getUsosApiService(type, path, params)
  // The cast assumes every service method passed in is a suspend function taking the service and
  // one string map, in that order; a method with another signature fails at invoke time, not at
  // compile time.
  @Suppress("UNCHECKED_CAST")
  return (method as suspend (UsosApiService, Map<String, String>) -> T).invoke(service, params)
}

suspend fun searchCourses(lang: String, name: String, num: String, start: String): CoursesSearch =
  asyncApiCall(UsosApiService::getCoursesSearch,
    hashMapOf("lang" to lang, "fields" to "id|name|terms", "num" to num, "start" to start, "name" to name))

suspend fun searchStatements(startDate: String, endDate: String, fields: List<String> = listOf("id", "title",
  "content", "is_calendar", "location", "start", "end")): List<EventData> =
  asyncApiCall(UsosApiService::searchStatements, mapOf("start" to startDate, "end" to endDate, "fields" to TextUtils.join("|", fields)))
