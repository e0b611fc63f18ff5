/*
 * Wraps one student's grade for a test node together with its grade type. expanded and the new
 * fields start as false and null and are mutable, and TestNodeAdapter binds the item to a
 * GradeEditView through bindState.
 */
package app.welranor.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestGrade
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeType

data class TestStudentGrade(
        val nodeId: String,
        var node: TestNode2,
        var grade: StudentTestGrade,
        var gradeType: GradeType,
        var expanded: Boolean = false,
        var newComment: String? = null,
        var newPrivateComment: String? = null,
        var newGrade: String? = null,
        override val value: Any? = null
): TestListItem
