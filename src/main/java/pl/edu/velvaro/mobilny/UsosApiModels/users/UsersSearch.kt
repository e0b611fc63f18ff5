/*
 * Holds one page of user search results read by Jackson, and whether another page follows.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class UsersSearch(
        var items: List<UserSearch>? = null,
        @JsonProperty("next_page")
        var nextPage: Boolean = false
): Serializable
