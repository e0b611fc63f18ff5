/*
 * Handles one grade change for an exam session: it fetches the course or grade, updates the cached
 * grades, posts a notification, then signals the app to refresh. Each instance serves one change,
 * and a missing current lecturer ends run before any work.
 */
package app.grades

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.CacheStore
import app.calendar.localizedText
import app.usos.models.Lecturer
import app.ui.runOrNull
import pl.edu.pw.mobilny.R

internal class GradeNotifyTask(
	private val context: Context,
	private val action: String,
	private val examId: String,
	private val sessionNumber: String
) {
	suspend fun run() {
		val lecturer = Lecturer.current() ?: return
		var text = ""
		val title = context.getString(R.string.notify_grade_fallback)
		// Any other action leaves text empty, yet the notification and broadcast below still go
		// out.
		when (action) {
			"delete" -> {
				val course = fetchCourse(examId)
				// sessionNumber must be an integer string, since toInt throws otherwise; a null
				// grade clears the cached one.
				applyGradeToCache(
					examId,
					sessionNumber.toInt(),
					null
				)
				text =
					context.resources.getString(
						R.string.notify_grade_delete,
						(
							course?.name
						).localizedText()
					)
			}

			"create", "update" -> {
				// A null result is cached as-is and leads to the fallback message.
				val grade = fetchGrade(examId, sessionNumber)
				applyGradeToCache(
					examId,
					sessionNumber.toInt(),
					grade
				)
				text = buildGradeMessage(
					context.resources,
					grade,
					action,
					lecturer.isMale()
				)
			}
		}
		val extras = mapOf(
			"ACTION" to "NEW_GRADE",
			"EXAM_ID" to examId,
			"SESSION_NO" to sessionNumber
		)
		NotificationHelper.createNotificationChannel(
			context,
			"pl.edu.velvaro.mobilny.GRADES_CHANNEL",
			R.string.grades_channel_name,
			R.string.grades_channel_description
		)
		NotificationHelper.sendNotification(
			context,
			title,
			text,
			extras,
			"pl.edu.velvaro.mobilny.GRADES_CHANNEL",
			"pl.edu.velvaro.mobilny.GRADES"
		)
		NotificationHelper.showNotification(
			context,
			"pl.edu.velvaro.mobilny.GRADES_CHANNEL",
			"pl.edu.velvaro.mobilny.GRADES",
			0,
			R.string.notify_grade_fallback
		)
		// The broadcast repeats the notification extras, and both refresh flags are set in the
		// cache for other screens to read.
		runOrNull {
			val intent = Intent("NEW_GRADE")
			intent.putExtra("ACTION", "NEW_GRADE")
			intent.putExtra("EXAM_ID", examId)
			intent.putExtra("SESSION_NO", sessionNumber)
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
			CacheStore.writeByKey(
				CacheStore.CacheKey.REFRESH_DASHBOARD,
				true
			)
			CacheStore.writeByKey(
				CacheStore.CacheKey.REFRESH_GRADES,
				true
			)
		}
	}
}
