/*
 * Describes one test grade entry: the node, student and grader IDs, the grade, the last-change
 * time kept as an unparsed string, and private and public comments.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Has no ignoreUnknown annotation, so the mapper's configuration decides whether unexpected keys
 * fail.
 */
data class TestGradeObject(
    @JsonProperty("node_id") var nodeId: String? = null,
    @JsonProperty("student_id") var studentId: String? = null,
    @JsonProperty("grader_id") var graderId: String? = null,
    var grade: TestGrade? = null,
    @JsonProperty("last_changed") var lastChanged: String? = null,
    @JsonProperty("private_comment") var privateComment: String? = null,
    @JsonProperty("public_comment") var public_comment: String? = null
) : Serializable
