/*
 * Fetches the test tree for the root node id passed in the arguments, and caches it under that id.
 * fetchModel first looks up the root's course edition, then loads the node with its subnodes and
 * point details. Finally it places that edition onto the returned tree.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import app.model.tests.TestTreeCache
import app.model.tests.TestTreeModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.getTestsRootNodes

class TestNodesViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<TestTreeModel, TestTreeCache>(arguments, TestTreeCache::class) {
    /**
     * Throws if the argument is missing. The same id serves as the cache key.
     */
    val rootNodeId = arguments.getString("TEST_ROOT_NODE_ID")!!
    override val key = rootNodeId

    override suspend fun fetchModel(): TestTreeModel {
        // An empty id skips the edition lookup, and the edition is also null when the response has
        // no entry for the id.
        val edition = if (rootNodeId.isNotEmpty()) getTestsRootNodes(listOf(rootNodeId), listOf("course_edition")).get(rootNodeId)?.courseEdition
        else null

        val root = getTestsNode2(rootNodeId, listOf("id", "name", "type", "description", "visible_for_students",
                "subnodes_deep", "task_node_details[points_min|points_max|points_precision|students_points]",
                "folder_node_details[points_min|points_max|points_precision|students_points]",
                "grade_node_details[students_grade]"))

        return TestTreeModel(
                tree = root.let { if (edition != null) it.copy(courseEdition = edition) else it })
    }
}
