/*
 * Turns the "limit_to_groups" value into a TestNodeLimitedToGroups that holds a mode and, for
 * lists, the parsed groups. The whole value is read as a tree first, and then its shape picks the
 * branch.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import java.io.IOException

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.UsosApiModels.groups.ClassGroup

/**
 * "limit_to_groups" is either a list of class groups, which limits the node to them, or a plain
 * flag; false (or any other scalar) means not limited. The no-argument overload lets Jackson
 * instantiate this deserializer by reflection.
 */
class TestNodeLimitedToGroupsDeserializer @JvmOverloads constructor(vc: Class<TestNodeLimitedToGroups>? = null) :
        StdDeserializer<TestNodeLimitedToGroups>(vc) {
    @Throws(IOException::class, JsonProcessingException::class)
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeLimitedToGroups {
        val node = jp.codec.readTree<JsonNode>(jp)
        if (!node.isArray) {
            return TestNodeLimitedToGroups(
                    if (node.asBoolean()) TestLimitedGroupsMode.LIMITED else TestLimitedGroupsMode.NOT_LIMITED)
        }
        // Each element is converted with the parser's codec; an empty array still yields LIMITED
        // with no groups.
        return TestNodeLimitedToGroups(TestLimitedGroupsMode.LIMITED,
                node.map { jp.codec.treeToValue(it, ClassGroup::class.java) })
    }
}
