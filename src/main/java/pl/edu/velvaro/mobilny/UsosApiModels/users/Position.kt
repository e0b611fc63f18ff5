/*
 * Pairs an id with a LangDict name; both default to null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.users

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class Position(
        var name: LangDict? = null,
        var id: String? = null
) : Serializable {

}
