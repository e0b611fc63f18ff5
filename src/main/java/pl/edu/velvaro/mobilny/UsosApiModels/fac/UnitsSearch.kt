/*
 * Holds one page of a unit search result and a flag that is true when another page follows.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.fac

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class UnitsSearch(
        var items: List<Unit>? = null,
        @JsonProperty("next_page")
        var nextPage: Boolean = false
) : Serializable
