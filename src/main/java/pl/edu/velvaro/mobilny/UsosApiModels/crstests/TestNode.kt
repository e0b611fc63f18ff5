/*
 * Models one node of a test tree read from JSON with Jackson, where each node points to its root
 * and parent by id strings and nests its children in subnodes, so a whole tree can arrive as one
 * recursive object. Every property is nullable with a null default, so a no-argument constructor
 * exists and keys missing from the JSON leave their property null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CourseEdition

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and the node id is accepted
 * under either "id" or "node_id". Java serialization of a node succeeds only if every non-null
 * nested value, such as LangDict or CourseEdition, is itself serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestNode(
    @JsonAlias("id", "node_id")
    var nodeId: String? = null,
    @JsonProperty("root_id")
    var rootId: String? = null,
    @JsonProperty("parent_id")
    var parentId: String? = null,
    var order: Int? = null,
    var name: LangDict? = null,
    @JsonProperty("visible_for_students")
    var visibleForStudents: Boolean? = null,
    var type: TestNodeType? = null,
    @JsonProperty("my_permissions")
    var myPermissions: List<TestNodePermissions>? = null,
    var permissions: Map<String, List<TestNodePermissions>>? = null,
    var public: Boolean? = null,
    @JsonProperty("limit_to_groups")
    var limitedToGroups: TestNodeLimitedToGroups? = null,
    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,
    var description: LangDict? = null,
    @JsonProperty("grade_type")
    var gradeType: String? = null,
    @JsonProperty("dependencies")
    var gradeDependencies: Map<String, String>? = null,
    @JsonProperty("variables")
    var gradeVariables: String? = null,
    @JsonProperty("algorithm")
    var gradeAlgorithm: String? = null,
    @JsonProperty("algorithm_description")
    var gradeAlgorithmDescription: LangDict? = null,
    @JsonProperty("points_min")
    var taskPointsMin: String? = null,
    @JsonProperty("points_max")
    var taskPointsMax: String? = null,
    @JsonProperty("points_precision")
    var taskPointsPrecision: String? = null,
    var subnodes: List<TestNode>? = null,
) : Serializable
