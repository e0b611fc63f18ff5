/*
 * Turns a JSON string value into a TestNodeType, accepting both short codes and full lowercase
 * words for the same three non-root types.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import java.io.IOException

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType

class TestNodeTypeDeserializer @JvmOverloads constructor(vc: Class<TestNodeType>? = null) :
        StdDeserializer<TestNodeType>(vc) {
    @Throws(IOException::class, JsonProcessingException::class)
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeType {
        // valueAsString yields null for a JSON null or non-scalar token, which then falls to the
        // else branch and throws.
        val type = jp.valueAsString

        // Matching is exact and case-sensitive: "fld" and "folder" both give FOLDER, while
        // "Folder" throws.
        return when (type) {
            "root" -> TestNodeType.ROOT
            "fld" -> TestNodeType.FOLDER
            "pkt" -> TestNodeType.TASK
            "oc" -> TestNodeType.GRADE
            "folder" -> TestNodeType.FOLDER
            "task" -> TestNodeType.TASK
            "grade" -> TestNodeType.GRADE
            else -> throw Exception("Invalid type of TestNode: $type")
        }
    }
}
