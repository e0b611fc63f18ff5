/*
 * Holds one node of a test tree as Jackson reads it from JSON. Snake_case keys are bound through
 * @JsonProperty, and every field is nullable with a null default, so a key missing from the
 * response leaves that field null. Nodes nest through subnodes and subnodesDeep, while rootId and
 * parentId hold the identifiers of related nodes.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition

/**
 * folderNodeDetails is declared with TestTaskNodeDetails, the same type as taskNodeDetails, so
 * folder details are read with the task-details fields.
 */
data class TestNode2(
        val id: String? = null,

        @JsonProperty("root_id")
        val rootId: String? = null,

        @JsonProperty("parent_id")
        val parentId: String? = null,

        val order: Int? = null,

        val name: LangDict? = null,
        val description: LangDict? = null,

        @JsonProperty("visible_for_students")
        val isVisibleForStudents: Boolean? = null,

        val type: TestNodeType? = null,

        @JsonProperty("my_permissions")
        val myPermissions: List<TestNodePermissions>? = null,

        val subnodes: List<TestNode2>? = null,

        @JsonProperty("subnodes_deep")
        val subnodesDeep: List<TestNode2>? = null,

        @JsonProperty("task_node_details")
        val taskNodeDetails: TestTaskNodeDetails? = null,

        @JsonProperty("folder_node_details")
        val folderNodeDetails: TestTaskNodeDetails? = null,

        @JsonProperty("grade_node_details")
        val gradeNodeDetails: TestGradeNodeDetails? = null,

        val stats: List<TestNodeStats>? = null,
        @JsonProperty("course_edition")
        val courseEdition: CourseEdition? = null
) : Serializable
