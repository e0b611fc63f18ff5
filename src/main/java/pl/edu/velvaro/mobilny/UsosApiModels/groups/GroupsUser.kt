/*
 * Pairs a list of terms with lists of Group stored under string keys.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.groups

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.Term

data class GroupsUser(
    var terms: List<Term>? = null,
    var groups: Map<String, List<Group>>? = null
): Serializable
