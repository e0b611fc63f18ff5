/*
 * Holds one permission entry of a test node: its type name plus the user, course unit and group
 * number, bound from snake_case JSON keys.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TestNodePermissions(
        var name: TestNodePermissionsType? = null,

        @JsonProperty("user_id")
        var userId: String? = null,

        @JsonProperty("course_unit_id")
        var courseUnitId: String? = null,

        @JsonProperty("group_number")
        var groupNumber: String? = null
) : Serializable
