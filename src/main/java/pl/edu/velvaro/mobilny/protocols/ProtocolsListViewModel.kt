/*
 * Loads the protocols list data: the grader's exam reports with the listed fields, the classtype
 * index, and the course units the reports point to. All three are bundled into ProtocolsListModel,
 * and the result is marked cacheable.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import app.grades.model2.ProtocolsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams

class ProtocolsListViewModel(arguments: Bundle) : UsosViewModel<ProtocolsListModel>(arguments) {
    override suspend fun fetchModel(): ProtocolsListModel {
        val exams = getGraderExams(
                listOf("id", "description", "sessions", "is_general_report",
                        "course_edition[course|term[id|name|order_key]]", "course_unit[id]")
        )
        val classtypes = getClasstypesIndex()
        // Reports without a course unit are skipped and the ids are deduplicated, so each unit is
        // requested only once.
        val courseUnits = getCourseUnit(exams.mapNotNull {
            it.courseUnit?.id
        }.distinct())
        return ProtocolsListModel(exams, classtypes, courseUnits)
    }

    override fun isCacheable() = true
}
