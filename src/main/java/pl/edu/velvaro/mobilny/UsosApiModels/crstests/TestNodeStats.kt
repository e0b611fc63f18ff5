/*
 * Pairs a statistic value string with a count read from the JSON key number_of_values.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class TestNodeStats(
        val value: String,

        @JsonProperty("number_of_values")
        val count: Int
) : Serializable
