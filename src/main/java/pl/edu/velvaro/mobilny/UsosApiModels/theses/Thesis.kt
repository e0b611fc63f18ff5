/*
 * Represents a thesis with its id, type, titles, authors, supervisors and owning faculty unit, all
 * serializable.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.theses

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

data class Thesis(var id: String? = null,
                  var type: String? = null,
                  var title: String? = null,
                  var titles: LangDict? = null,
                  var authors: List<User> = listOf(),
                  var supervisors: List<User> = listOf(),
                  var faculty: Unit? = null) : Serializable {
    override fun toString(): String = "Thesis(id=$id, type=$type, title=$title, titles=$titles, authors=$authors, supervisors=$supervisors, faculty=$faculty)"
}
