/*
 * Holds one room attribute's id, description and count; all are nullable but have no defaults, so
 * every constructor call must pass each one.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.geo

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

data class RoomAttribute(
        var id: String?,
        var description: LangDict?,
        var count: Int?
) : Serializable
