/*
 * Holds what one student's grade edit needs: the student, the StudentGrade list held in sessions,
 * the allowed grade values and the report. The timestamp defaults to creation time in epoch
 * milliseconds.
 */
package app.grades.model2

import app.viewmodel.Timestamped
import java.util.Date
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeValue
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

data class GradeEditModel(
    val student: User,
    val sessions: List<StudentGrade>,
    val possibleGrades: List<GradeValue>,
    val examReport: ExamReport,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
