/*
 * Holds a group's name and identifier, each nullable and null by default.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.prgroups

import java.io.Serializable

data class CustomUserGroup(
        var name: String? = null,
        var id: String? = null
) : Serializable
