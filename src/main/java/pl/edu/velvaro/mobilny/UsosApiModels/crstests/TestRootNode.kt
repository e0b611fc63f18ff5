/*
 * Describes a node in a test tree, linked to its root and parent by id, with an order, a localized
 * name and description, a type, visibility flags, group limits, a course edition and permission
 * data. Jackson fills it from JSON and skips any key it does not declare.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition

/**
 * The backticks let a property be named public, which is a Kotlin keyword. my_permissions is a
 * single list, while permissions maps each string key to its own list of permission values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestRootNode(
    @JsonProperty("node_id") var nodeId: String? = null,
    @JsonProperty("root_id") var rootId: String? = null,
    @JsonProperty("parent_id") var parentId: String? = null,
    var order: Int? = null,
    var name: LangDict? = null,
    @JsonProperty("visible_for_students") var visibleForStudents: Boolean? = null,
    var type: TestNodeType? = null,
    var `public`: Boolean? = null,
    @JsonProperty("limit_to_groups") var limitedToGroups: TestNodeLimitedToGroups? = null,
    @JsonProperty("course_edition") var courseEdition: CourseEdition? = null,
    var description: LangDict? = null,
    @JsonProperty("my_permissions") var myPermissions: List<TestNodePermissions>? = null,
    var permissions:
        Map<String, List<TestNodePermissions>>? = null
) : Serializable
