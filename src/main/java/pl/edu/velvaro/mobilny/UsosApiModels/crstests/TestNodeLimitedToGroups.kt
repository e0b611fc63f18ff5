/*
 * Records whether a test node is limited to class groups, and which groups. Jackson builds it
 * through TestNodeLimitedToGroupsDeserializer, and an instance created without arguments defaults
 * to NOT_LIMITED with a null group list.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable
import pl.edu.velvaro.mobilny.UsosApiModels.deserializers.TestNodeLimitedToGroupsDeserializer
import pl.edu.velvaro.mobilny.UsosApiModels.groups.ClassGroup

@JsonDeserialize(using = TestNodeLimitedToGroupsDeserializer::class)
data class TestNodeLimitedToGroups(
    var isLimited: TestLimitedGroupsMode = TestLimitedGroupsMode.NOT_LIMITED,
    var limitedToGroups: List<ClassGroup>? = null
) : Serializable
