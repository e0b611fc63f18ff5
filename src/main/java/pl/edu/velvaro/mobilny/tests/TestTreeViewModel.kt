/*
 * Loads the test tree under the root node id taken from the arguments. A first request, made only
 * for a non-empty id, gets the root's course edition. A second request fetches the tree with the
 * listed fields, and the edition is then copied into the returned root node.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import tests.model.TestTreeModel
import tests.model.TestTreeModule
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

class TestTreeViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<TestTreeModel, TestTreeModule>(arguments, TestTreeModule::class) {
    val testRootNodeId = arguments.getString("TEST_ROOT_NODE_ID")!!
    /**
     * The root id from the arguments is reported as this model's key.
     */
    override val key: Any get() = testRootNodeId

    override suspend fun fetchModel(): TestTreeModel {
        // With an empty root id the course-edition request is skipped, and the tree keeps whatever
        // edition the tree request returned.
        var testsRoots: CourseEdition? =
            if (testRootNodeId.isNotEmpty())
                getTestsRootNodes(listOf(testRootNodeId), listOf("course_edition"))[testRootNodeId]?.courseEdition
            else null
        val testNode = getTestsNode2(
            testRootNodeId,
            listOf(
                "id", "name", "type", "description", "visible_for_students",
                "subnodes_deep",
                "task_node_details[points_min|points_max|points_precision|students_points]",
                "folder_node_details[points_min|points_max|points_precision|students_points]",
                "grade_node_details[students_grade]"
            )
        ).let { if(testsRoots != null) it.copy(courseEdition = testsRoots) else it }

        return TestTreeModel(
            testsNodes = testNode
        )
    }
}
