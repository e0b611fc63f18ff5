/*
 * Serializable building record where every field has a default, so any may be absent; markerColor
 * defaults to 0.
 */
package app.unit

import app.usos.models.GeoPoint
import app.usos.models.LocalizedName
import java.io.Serializable

data class BuildingModel(
    val id: String? = null,
    val erpId: String? = null,
    val name: LocalizedName? = null,
    val campusName: LocalizedName? = null,
    val postalAddress: String? = null,
    val location: GeoPoint? = null,
    val markerColor: Int = 0
): Serializable
