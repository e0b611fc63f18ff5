/*
 * Helpers for grade notifications: fetching an exam's course or a session's grade, composing the
 * notification text, and patching the cached grades model in place. GradeNotifyTask uses all four
 * and caches the grade before building the message.
 */
package app.grades

import android.content.res.Resources
import android.text.TextUtils
import app.cache.CacheStore
import app.calendar.localizedText
import app.grades.model.GradesModel
import app.ui.runSuspendCatching
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.usosapi.getExam
import pl.edu.velvaro.mobilny.usosapi.getGrade
import pl.edu.velvaro.mobilny.GradesModule.GradesViewModel

suspend fun fetchCourse(examId: String): Course? =
	runSuspendCatching {
		getExam(examId, listOf("course"))
	}?.course

suspend fun fetchGrade(examId: String, sessionNumber: String): Grade? {
	// Joining gives value_symbol|date_modified|...|course_edition[course_id|course_name]; the pipe
	// inside the brackets belongs to the last entry.
	val joinedFields = TextUtils.join("|", listOf(
		"value_symbol",
		"date_modified",
		"counts_into_average",
		"modification_author",
		"comment",
		"passes",
		"course_edition[course_id|course_name]"
	))
	return runSuspendCatching {
		getGrade(
			examId,
			sessionNumber,
			joinedFields
		)
	}
}

fun buildGradeMessage(
	resources: Resources,
	grade: Grade?,
	operation: String,
	male: Boolean
): String {
	// A null grade, as after a failed fetch, always gets the generic fallback text.
	if (grade == null) {
		return resources.getString(R.string.notify_grade_fallback)
	}
	val gradeValue = grade.valueSymbol
	val courseName = (
		grade.courseEdition?.courseName
	).localizedText()
	// Only create picks a gendered template, and any operation other than create or update gets
	// the fallback even with a grade.
	return when (operation) {
		"create" -> {
			if (male) {
				resources.getString(R.string.notify_grade_new_male, gradeValue, courseName)
			} else {
				resources.getString(R.string.notify_grade_new_female, gradeValue, courseName)
			}
		}
		"update" -> resources.getString(R.string.notify_grade_update, gradeValue, courseName)
		else -> resources.getString(R.string.notify_grade_fallback)
	}
}

// Sets the grade of the given exam session in the cached grades, if cached
fun applyGradeToCache(
	examId: String,
	sessionNumber: Int,
	grade: Grade?
) {
	val gradesModel = CacheStore.readObject<GradesModel>(GradesViewModel::class.qualifiedName!!) ?: return
	// Grades nest two map levels deep, so two flattens reach the exam list; only the first
	// matching exam and its first matching session change.
	gradesModel.grades.values
		.map { it.values }
		.flatten()
		.flatten()
		.find { it.id == examId }
		?.sessionsList
		?.find { it.number == sessionNumber }
		?.grade = grade
	// The model is written back even when nothing matched.
	CacheStore.writeObject(GradesViewModel::class.qualifiedName!!, gradesModel)
}
