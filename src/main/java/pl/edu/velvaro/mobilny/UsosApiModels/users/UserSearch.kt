/*
 * Pairs a user with a nullable match string; both are serializable.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

data class UserSearch(
    var user: User? = null,
    var match: String? = null
) : Serializable
