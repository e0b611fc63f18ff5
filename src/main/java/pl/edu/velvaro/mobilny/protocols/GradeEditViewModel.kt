/*
 * Loads what a grade-edit screen needs for one student in one exam protocol, with both ids read
 * from the arguments Bundle. fetchModel calls the users, exam report, course unit, class type and
 * student grade endpoints in turn. Later steps patch or decorate the objects returned by earlier
 * ones. All results are packed into a GradeEditModel, and isCacheable opts out of caching.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import app.grades.model2.GradeEditModel
import app.calendar.localize
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.Grade
import pl.edu.velvaro.mobilny.UsosApiModels.users.User
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getExamrep
import pl.edu.velvaro.mobilny.usosapi.getStudentGrades
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

/**
 * UsosViewModel loading a student's grades in an exam protocol for editing.
 */
class GradeEditViewModel(arguments: Bundle) : UsosViewModel<GradeEditModel>(arguments) {
    override fun isCacheable(): Boolean = false

    override suspend fun fetchModel(): GradeEditModel {
        // requireNotNull throws IllegalArgumentException when the response map has no entry for
        // studentId.
        val user: User = requireNotNull(getUsersInfo(listOf(studentId),
                listOf("id", "first_name", "last_name", "titles", "photo_urls[100x100]", "sex", "staff_status",
                        "employment_positions"))[studentId])
        val examRep: ExamReport = getExamrep(protocolId,
                listOf("grade_type[values[order_key|symbol|passes]]",
                        "sessions[number|status|description|deadline|is_open]",
                        "description", "course_edition[term|course[id|name]]"
                        , "is_general_report", "course_unit[id]"))

        // The exam report only carries the unit id; load the full course unit.
        examRep.courseUnit?.id?.apply {
            // Only the first returned entry is used. If none comes back, the id-only unit from the
            // report is kept.
            getCourseUnit(listOfNotNull(examRep.courseUnit?.id))
                    .entries.firstOrNull()?.value?.let { examRep.courseUnit = it }
        }

        // Replace the class type id with its localized name.
        examRep.courseUnit?.apply {
            classtypeId?.let { classtypeId ->
                getClasstypesIndex()[classtypeId]?.name?.let {
                    // From here the classtypeId field holds a display name, not an id. An id
                    // missing from the index is left unchanged.
                    this.classtypeId = it.localize()
                }
            }
        }

        val studentGrades = getStudentGrades(protocolId, studentId,
                listOf("grade_value", "comment", "private_comment", "grader[first_name|last_name]",
                        "last_updated", "is_editable", "why_cannot_edit",
                        "examrep_session[number|status|description|deadline|is_open]"))

        val sessionGrades =studentGrades.map {
            // apply returns the same object, so the fetched grades are mutated in place. Each one
            // gets a User holding only studentId, and its session gets a Grade pointing at an
            // ExamReport built from protocolId alone.
            it.apply { this.user = User(studentId)}
                    .apply {
                this.session?.grade = Grade(examReport = ExamReport(protocolId))
            }
        }
        // Choices are sorted ascending by orderKey. The list is empty when the grade type or its
        // values are missing.
        val ps = examRep.gradeType?.values?.sortedBy { it.orderKey } ?: listOf()
        return GradeEditModel(
                student = user,
                sessions = sessionGrades,
                possibleGrades = ps,
                examReport = examRep
        )
    }


    /**
     * The !! throws NullPointerException if the Bundle lacks the key.
     */
    val studentId = arguments.getString("STUDENT_ID")!!
    val protocolId = arguments.getString("PROTOCOL_ID")!!
}
