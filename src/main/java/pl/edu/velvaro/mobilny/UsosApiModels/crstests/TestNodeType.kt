/*
 * Renaming a constant also means updating TestNodeTypeDeserializer, because that deserializer
 * alone maps the API codes to these values.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import pl.edu.velvaro.mobilny.UsosApiModels.deserializers.TestNodeTypeDeserializer

/**
 * Kind of a test node. The API sends short codes ("root", "fld", "pkt", "oc") or full words, which
 * TestNodeTypeDeserializer maps to these values.
 */
@JsonDeserialize(using = TestNodeTypeDeserializer::class)
enum class TestNodeType {
    ROOT,
    FOLDER,
    TASK,
    GRADE,
}
