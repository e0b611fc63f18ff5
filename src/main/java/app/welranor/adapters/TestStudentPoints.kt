/*
 * Wraps one student's points for a test node. expanded, newComment and newPoints are mutable, and
 * TestNodeAdapter binds the item to a PointsEditView through bindState.
 */
package app.welranor.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.StudentTestPoint
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2

data class TestStudentPoints(
        val nodeId: String,
        var node: TestNode2,
        var points: StudentTestPoint,
        var expanded: Boolean = false,
        var newComment: String? = null,
        var newPoints: String? = null,
        override val value: Any? = null
): TestListItem
