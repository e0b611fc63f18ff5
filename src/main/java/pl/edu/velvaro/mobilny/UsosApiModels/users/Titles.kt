/*
 * Two nullable strings, before and after, each defaulting to null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

data class Titles(
        var before: String? = null,
        var after: String? = null
) : Serializable
