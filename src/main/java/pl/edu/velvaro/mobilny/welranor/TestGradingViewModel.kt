/*
 * Loads the grading data for one test node. fetchModel first requests the node with its task or
 * grade details for all students. For grade nodes it then fetches the grade type the node refers
 * to. Both are wrapped in a TestGradingModel.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle

import app.model.tests.TestGradingModel

import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getGradeType
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2

class TestGradingViewModel(arguments: Bundle): UsosViewModel<TestGradingModel>(arguments) {
    /**
     * Required argument: the !! throws while the view model is being built if TEST_NODE_CURRENT is
     * missing.
     */
    val currentNodeId = arguments.getString("TEST_NODE_CURRENT")!!
    override suspend fun fetchModel(): TestGradingModel {
        val fields = listOf(
            "id",
            "name",
            "type",
            "description",
            "parent_id",
            "visible_for_students",
            "task_node_details[points_min|points_max|points_precision|all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]",
            "grade_node_details[grade_type|algorithm_description|all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"
        )
        val node = getTestsNode2(currentNodeId, fields)
        // This lookup must run after the node fetch, because the grade type id comes from the
        // node. With no grade details or grade type id, it returns early with a null grade type
        // and skips the second request.
        val grading = getGradeType(node.gradeNodeDetails?.gradeType?.id ?: return TestGradingModel(node, null))

        return TestGradingModel(
            node,
            grading
        )
    }

    override fun isCacheable(): Boolean = false
}
