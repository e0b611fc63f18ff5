package pl.edu.velvaro.mobilny.usosapi

import android.os.Build
import android.text.TextUtils
import app.calendar.compareVersions
import app.ui.ContinuationFailureListener
import app.ui.ContinuationSuccessListener
import app.ui.runSuspendCatching
import com.google.firebase.installations.FirebaseInstallations
import org.json.JSONObject
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.fac.UnitsSearch
import pl.edu.velvaro.mobilny.UsosApiModels.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.UsosApiModels.services.UsosApiService
import pl.edu.velvaro.mobilny.UsosApiModels.users.UsersSearch
import kotlin.coroutines.suspendCoroutine

//
// Calls to USOS API, suspends
//

suspend fun searchTerms(minFinishDate: String? = null, maxStartDate: String? = null): List<Term> {
    return asyncApiCall(
        UsosApiService::getTermsSearch,
        hashMapOf<String, String?>().apply {
            // Null dates are left out of the request rather than sent as empty values.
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
        // id, name and postal_address are always requested; extra fields are appended, e.g.
        // ["www"] gives "id|name|postal_address|www".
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
        // The user fields are nested in the selector, e.g. ["id","first_name"] gives
        // "items[user[id|first_name]]|next_page"; an empty list gives "items[user[]]|next_page".
        put("fields", "items[user[${TextUtils.join("|", fields)}]]|next_page")
        put("among", among)
        put("num", num.toString())
        put("start", start.toString())
        put("query", query)
    })
}

suspend fun sendFcmToken(fcmRequestToken: String): String {
    val usosApiInfo = getUsosApiInfo()
    val machineVersion = usosApiInfo.machineVersion
    // runSuspendCatching gives null when fetching the Firebase installation id fails, which sends
    // the call down the token-only branch instead of failing the whole registration.
    val fcmInstanceId = runSuspendCatching {
        val task = FirebaseInstallations.getInstance().id
        // Suspends until the installation-id task reports; both listeners are attached so the
        // continuation is resumed on failure as well as success.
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
            put("subject", title)
            put("content", message)
            // Empty id strings are omitted, so only the recipient groups actually given are sent.
            if (prgroupIds.isNotEmpty()) put("primary_group_ids", prgroupIds)
            if (customIds.isNotEmpty()) put("custom_group_ids", customIds)
            if (userIds.isNotEmpty()) put("user_ids", userIds)
            // send_summary is sent only as "true"; false leaves the argument out.
            if (sendConfirm) put("send_summary", (true).toString())
        }
    )
}

suspend fun setTestStudentGrade(
    nodeId: String,
    studentId: String,
    gradeOrder: String,
    publicComment: String,
    privateComment: String,
    modificationDate: String? = null
): String {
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
    return asyncApiCall(
        UsosApiService::updateGrade,
        hashMapOf<String, String>().apply {
            put("student_id", studentId)
            put("examrep_id", examId)
            put("examrep_session_number", examSessionNumber)
            // Null arguments are left out of the request instead of being sent empty.
            if (newGradeSymbol != null) put("value_symbol", newGradeSymbol)
            if (publicComment != null) put("comment", publicComment)
            if (privateComment != null) put("private_comment", privateComment)
        }
    )
}
