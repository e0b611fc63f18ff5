/*
 * Holds the grades of one exam report session with a class type index keyed by string id. The
 * mutable timestamp starts at creation time in epoch milliseconds, and copy() keeps it unless a
 * new value is passed.
 */
package app.grades.model2

import app.viewmodel.Timestamped
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Session
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade

data class SessionGradesEditModel(
    var session: Session,
    var grades: List<StudentGrade>,
    var examReport: ExamReport,
    var classtypesIndex: Map<String, Classtype>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, Timestamped
