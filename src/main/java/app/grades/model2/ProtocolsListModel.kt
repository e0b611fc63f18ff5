/*
 * Caches a list of exam reports together with class types and course units keyed by string ids. It
 * is serializable and stamped with its creation time in milliseconds.
 */
package app.grades.model2

import app.viewmodel.Timestamped
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Classtype
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseUnit
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport

data class ProtocolsListModel(
    var protocols: List<ExamReport>,
    var classtypes: Map<String, Classtype>,
    var units: Map<String, CourseUnit>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, Timestamped
