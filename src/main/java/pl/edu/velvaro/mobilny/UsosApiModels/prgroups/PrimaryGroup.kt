/*
 * Holds a group's id and localized name, and its subgroups are the same type, so groups nest into
 * a tree.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.prgroups

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class PrimaryGroup(
        var id: String? = null,
        var name: LangDict? = null,
        var subgroups: List<PrimaryGroup>? = null
) : Serializable
