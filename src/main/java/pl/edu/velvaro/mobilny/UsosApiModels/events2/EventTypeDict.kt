/*
 * Pairs an event type id with its localized LangDict name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.events2

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

data class EventTypeDict(
    var id: String? = null,
    var name: LangDict? = null
) : Serializable
