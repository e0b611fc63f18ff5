/*
 * Serializable value for one guide entry, holding a localized title and content, image URLs and a
 * reading time that defaults to 1.
 */
package c.a.a.a.pages.model

import app.usos.models.LocalizedName

import java.io.Serializable

data class Entry(
        val id : String? = null,
        val title : LocalizedName? = null,
        val content : LocalizedName? = null,
        val imgUrl : String? = null,
        val imageBig : String? = null,
        val timeToRead : Int = 1,
        var lastUpdateTimestampMs : Long = 0
) : Serializable
