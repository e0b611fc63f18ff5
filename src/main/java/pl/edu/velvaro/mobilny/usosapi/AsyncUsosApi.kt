package pl.edu.velvaro.mobilny.usosapi

import app.cache.LocaleConfig
import app.calendar.logErrorMessage
import app.ui.runOrNull
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.UsosApiModels.errors.ApiErrorDescription
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.SurveyUserAnswer
import retrofit2.HttpException
import kotlin.reflect.KFunction

/**
 * Every failure is rethrown as one of the Api*Exception types; ignoreErrors is not read here, so
 * it changes nothing.
 */
suspend fun <T : Any?> asyncApiCall(
    method: KFunction<T>,
    params: Map<String, String>,
    ignoreErrors: Boolean = false
): T {
    return try {
        runApiCall(method, params)
    } catch (error: Exception) {
        // For HTTP failures, this generic exception becomes the cause of the thrown API exception
        // instead of the HttpException itself.
        val exception = Exception("API caller")
        logErrorMessage(error.toString())
        error.message?.let { msg -> logErrorMessage(msg) }
        when (error) {
            is HttpException -> {
                // fetching error description from response body
                var errorDescription: ApiErrorDescription? = runOrNull {
                    val json = error.response()?.errorBody()?.string()
                    val om = ObjectMapper().registerModule(KotlinModule())

                    om.readValue(json, ApiErrorDescription::class.java)
                }

                // When the body is absent or cannot be parsed into ApiErrorDescription, an empty
                // description is used, so the exceptions below never receive a null description.
                errorDescription = errorDescription ?: ApiErrorDescription()

                when {
                    // 503 is checked first, so a technical break wins even when the body reports
                    // "method_forbidden".
                    error.code() == 503 -> {
                        throw ApiTechnicalBreakException(errorDescription, null, error.code(), exception)
                    }
                    // Any status other than 401 fails generically unless the body's error is
                    // "method_forbidden"; a 401, or a "method_forbidden" body with any status
                    // except 503, is treated as an authentication problem.
                    error.code() != 401 && errorDescription.error != "method_forbidden" -> {
                        throw ApiFailureException(errorDescription, null, error.code(), exception)
                    }
                    else -> {
                        throw ApiAuthenticationException(errorDescription, null, error.code(), exception)
                    }
                }
            }
            else -> {
                // Non-HTTP failures carry no description or status code; the original error is
                // passed both as the cause and as the wrapped error.
                throw ApiFailureException(null, error, null, error)
            }
        }
    }
}

/**
 * Each node type has its own endpoint, and only the visibility flag is sent.
 */
suspend fun changeNodeVisibility(nodeId: String, nodeType: TestNodeType, isVisible: Boolean) {
    when (nodeType) {
        TestNodeType.TEST_OBJECT -> changeTestRootNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.FOLDER -> changeTestFolderNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.GRADE -> changeTestGradeNodeProperties(nodeId, visibleForStudents = isVisible)
        TestNodeType.TEST -> changeTestTaskNodeProperties(nodeId, visibleForStudents = isVisible)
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
    // Only arguments that were given are sent, so a null leaves that property unchanged in the
    // request. For example, calling with only nodeId = "5" and visibleForStudents = false yields
    // {node_id=5, visible_for_students=false}.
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
    val params = listOf(
        "node_id" to nodeId,
        "name_pl" to namePl,
        "name_en" to nameEn,
        "visible_for_students" to visibleForStudents?.toString()
    ).filter { it.second != null }.map { it.first to it.second!! }.toMap()

    return asyncApiCall(UsosApiService::changeTestTaskNodeProperties, params)
}

suspend fun chooseInstallmentPlan(paymentId: String, planId: String): String {
    val params = mapOf(
        "payment_id" to paymentId,
        "plan_id" to planId
    )

    return asyncApiCall(UsosApiService::chooseInstallmentPlan, params)
}

suspend fun fillSurvey(surveyId: String, comment: String, answers: Map<String, SurveyUserAnswer>): String {
    // None of these values can be null, so the filter keeps all three entries. Answers are sent as
    // a single JSON string in the "answers" field.
    val params = mutableMapOf(
        "survey_id" to surveyId,
        "answers" to jacksonObjectMapper().writeValueAsString(answers),
        "comment" to comment
    ).filterValues { it != null }.mapValues { it.value!! }

    return asyncApiCall(UsosApiService::fillSurvey, params)
}

private val applicationLang: String
    get() {
        // This is read on every access, so it follows changes to LocaleConfig.
        return LocaleConfig.languageCode
    }
