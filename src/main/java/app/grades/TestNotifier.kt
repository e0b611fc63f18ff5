/*
 * Builds and posts a notification about a new, changed or removed test grade or test point score.
 * TestNotifier fetches the opened test node, reads its grade or points according to the resource
 * type, and looks up the root's course name and the parent's name. These are joined into one
 * label, and a message is picked by resource type and operation. All of this runs inside
 * runSuspendCatching, and the channel is created before the notification is sent and shown.
 */
package app.grades

import android.content.Context
import android.text.TextUtils
import app.calendar.normalizeText
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.usosapi.getStudentTestGrade
import pl.edu.velvaro.mobilny.usosapi.getStudentTestPoint
import pl.edu.velvaro.mobilny.usosapi.getTestsNode

class TestNotifier(
    private val openNodeId: String,
    private val resourceType: String,
    private val operation: String,
    private val context: Context
) {
    suspend fun notifyTest() {
        runSuspendCatching {
            val testNode = getTestsNode(openNodeId, listOf("root_id", "parent_id", "name"))

            // Holds the points as text for user_point, the grade symbol for user_grade, or null
            // for other resource types or when the value is missing.
            val grade: String?
            when (resourceType) {
                "crstests/user_point" -> {
                    grade = getStudentTestPoint(openNodeId).points?.toString()
                }

                "crstests/user_grade" -> {
                    grade = getStudentTestGrade(openNodeId).gradeValue?.symbol
                }

                else -> grade = null
            }

            var rootTestName: LangDict? = null
            val rootId = testNode.rootId
            if (rootId != null) {
                // Only course_edition is requested here, so the root contributes the course name
                // rather than the root test's own name.
                val rootNode = getTestsNode(rootId, listOf("course_edition"))
                rootTestName = rootNode?.courseEdition?.courseName
            }

            var parentTestName: LangDict? = null
            val parentId = testNode.parentId
            // The parent is skipped when it is the root, since the root is already represented by
            // its course name.
            if (parentId != null && parentId != testNode.rootId) {
                val parentNode = getTestsNode(parentId, listOf("name"))
                parentTestName = parentNode?.name
            }
            // Empty or missing parts are dropped before joining; for example, test "Quiz 1",
            // parent "Lab" and course "Physics" give "Quiz 1 - Lab - Physics", and with no parent
            // the result is "Quiz 1 - Physics".
            val testFullName = arrayOf(
                testNode.name.normalizeText().takeIf { it.isNotEmpty() },
                parentTestName.normalizeText().takeIf { it.isNotEmpty() },
                rootTestName.normalizeText().takeIf { it.isNotEmpty() },
            ).let { TextUtils.join(" - ", it.filterNotNull()) }

            // A null grade, or any resource type and operation pair not listed below, yields the
            // fallback text.
            val message = if (grade != null) {
                when (
                    resourceType to operation
                ) {
                    "crstests/user_point" to "create",
                    "crstests/user_point" to "update" ->
                        context.getString(
                            R.string.notify_tests_new_points,
                            grade,
                            testFullName
                        )

                    "crstests/user_point" to "delete" ->
                        context.getString(
                            R.string.notify_tests_delete_points,
                            testFullName
                        )

                    "crstests/user_grade" to "create",
                    "crstests/user_grade" to "update" ->
                        context.getString(
                            R.string.notify_tests_new_grade,
                            grade,
                            testFullName
                        )

                    "crstests/user_grade" to "delete" ->
                        context.getString(
                            R.string.notify_tests_delete_grade,
                            testFullName
                        )

                    else -> context.getString(R.string.notify_tests_fallback)
                }
            } else {
                context.getString(R.string.notify_tests_fallback)
            }

            // Pairs with a null value are removed, so TEST_ROOT_NODE_ID is present only when the
            // test node has a root id.
            val data = listOf(
                "ACTION" to "NEW_TEST",
                "TEST_OPEN_NODE_ID" to openNodeId,
                "TEST_ROOT_NODE_ID" to testNode.rootId
            ).mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

            NotificationHelper.createNotificationChannel(
                context,
                "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
                R.string.tests_channel_name,
                R.string.tests_channel_description,
            )
            // The fallback string is reused as the notification title.
            val tag = context.getString(R.string.notify_tests_fallback)
            NotificationHelper.sendNotification(
                context,
                title = tag,
                notificationText = message,
                intentExtra = data,
                notificationChannel = "pl.edu.velvaro.mobilny.TESTS_CHANNEL",
                notificationGroup = "pl.edu.velvaro.mobilny.TESTS",
            )
            // Uses the same channel and group strings as sendNotification, passing 1 and the
            // fallback string resource.
            NotificationHelper.showNotification(
                context,
                "pl.edu.velvaro.mobilny.TESTS_CHANNEL", "pl.edu.velvaro.mobilny.TESTS",
                1,
                R.string.notify_tests_fallback
            )
        }
    }
}
