/*
 * Holds one points record tying a node, a student and a grader, read from JSON by Jackson; every
 * field is nullable and defaults to null, so missing keys leave nulls.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Points and the change time are kept as plain strings, not numbers or dates.
 */
data class TestPointsObject(
        @JsonProperty("node_id") var nodeId: String? = null,
        @JsonProperty("student_id") var studentId: String? = null,
        @JsonProperty("grader_id") var graderId: String? = null,
        var points: String? = null,
        @JsonProperty("last_changed") var lastChanged: String? = null,
        var comment: String? = null
) : Serializable
