/*
 * Turns API unit and building records into a Timestamped UnitModel for display. fromUnit copies
 * the unit's fields, picks a phone list, and converts each building along with its parsed marker
 * color. The timestamp defaults to the current time when the model is built.
 */
package app.unit

import android.graphics.Color
import androidx.core.content.ContextCompat
import app.usos.models.GeoPoint
import app.usos.models.LocalizedName
import app.buildings.model.BuildingModel
import app.viewmodel.Timestamped
import helpers.AnimationHelper
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.PhotoUrls
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.fac.UnitPhoneNumber
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building

data class UnitModel(
    val id: String? = null,
    val postalAddress: String? = null,
    val name: LocalizedName? = null,
    val phoneNumbers: List<UnitPhoneNumber>,
    val buildings: List<BuildingModel>,
    var logoUrls: PhotoUrls? = null,
    override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Timestamped {
    /**
     * Treats a blank 50x50 URL like a missing one, so callers get null whether no logo exists or
     * its URL is empty.
     */
    fun getThumbnailUrl() = if (logoUrls?.photo50x50 == "") null else logoUrls?.photo50x50

    companion object {
        @JvmStatic
        fun fromUnit(unit: Unit, buildings: List<Building>): UnitModel {
            // phoneNumbers2 wins whenever it is non-null, even if empty; otherwise each plain
            // phoneNumbers entry, or none, is wrapped.
            return UnitModel(
                unit.id,
                unit.postalAddress,
                LocalizedName(unit.name?.pl, unit.name?.en),
                unit.phoneNumbers2 ?: unit.phoneNumbers.orEmpty().map { UnitPhoneNumber(it) },
                buildings.map {
                    // Falls back to the default blue when the marker color is missing or malformed
                    val color = try {
                        // The !! throws on a null marker map and parseColor throws on a null or
                        // unparseable value; both reach the catch.
                        Color.parseColor(it.marker!!["color"])
                    } catch (e: Exception) {
                        ContextCompat.getColor(MusosApplication.app, R.color.blue)
                    }
                    // Missing id, ERP id and address become empty strings; location goes to
                    // GeoPoint as longitude first, then latitude.
                    BuildingModel(
                        id = it.id ?: "",
                        erpId = it.erpId ?: "",
                        name = LocalizedName(it.name?.pl, it.name?.en),
                        campusName = LocalizedName(it.campusName?.pl, it.campusName?.en),
                        postalAddress = it.postalAddress ?: "",
                        location = it.location?.let { loc -> GeoPoint(loc.longitude, loc.latitude) },
                        markerColor = color
                    )
                },
                unit.logoUrls
            )
        }
    }
}
