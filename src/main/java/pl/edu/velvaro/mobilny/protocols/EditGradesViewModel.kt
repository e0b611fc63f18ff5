/*
 * Loads everything needed to edit the grades of one exam report session and packs it into a single
 * model: the session with all its grades, the report with its grade scale and course data, the
 * full course unit and the class type index. The view model reports itself as not cacheable. Both
 * ids are read from the arguments at construction, and a missing id throws there.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import app.grades.model2.SessionGradesEditModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getSession

class EditGradesViewModel(arguments: Bundle) : UsosViewModel<SessionGradesEditModel>(arguments) {
    override fun isCacheable() = false

    private val examrepId = arguments.getString("EXAMREP_ID")!!
    private val sessionNo = arguments.getString("SESSION_NO")!!

    override suspend fun fetchModel(): SessionGradesEditModel {
        val session = getSession(examrepId, sessionNo, listOf(
                "all_grades[grade_value|comment|private_comment|user|grader|last_updated|is_editable|why_cannot_edit]",
                "is_open", "status", "deadline", "number", "examrep_id", "description"))
        // A session without grades gives an empty list rather than null.
        val grades = session.allGrades.orEmpty()
        val examReport = getExamrep(examrepId,
                listOf("grade_type[values[order_key|symbol|passes]]", "description",
                        "course_edition[term|course[id|name]]", "is_general_report", "course_unit[id]"))

        // The report only carries the course unit id; replace it with the full course unit
        examReport.courseUnit?.id?.let {
            // Only the first entry of the returned map is used. If the lookup finds nothing, the
            // report keeps the unit that holds only the id.
            getCourseUnit(listOf(it)).entries.firstOrNull()?.value?.let {
                examReport.courseUnit = it
            }
        }
        val classtypesIndex = getClasstypesIndex()

        return SessionGradesEditModel(session, grades, examReport, classtypesIndex)
    }
}
