/*
 * Turns a building record from the API into a serializable, timestamped model for the buildings
 * screens. fromBuilding keeps only the public related faculties and converts each one into a
 * FacultyModel. A building is marked as belonging to the user when any kept faculty id is in the
 * given collection. Absent ids, addresses and faculty ids become empty strings, and the marker
 * colour is parsed or replaced by a resource colour.
 */
package app.buildings.model

import android.graphics.Color
import androidx.core.content.ContextCompat
import app.usos.models.GeoPoint
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped
import java.io.Serializable
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Building
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room
import pl.edu.velvaro.mobilny.UsosApiModels.phones.PhoneNumber

/**
 * The defaults make a blank instance possible, and lastUpdateTimestampMs records creation time
 * unless it is set explicitly.
 */
data class BuildingModel(
        val id: String = "",
        val erpId: String = "",
        val name: LocalizedName? = null,
        val postalAddress: String = "",
        val campusName: LocalizedName? = null,

        val location: GeoPoint? = null,

        val phoneNumbers: List<PhoneNumber>? = null,
        val relatedFaculties: List<FacultyModel>? = null,
        val rooms: List<Room>? = null,

        val isFromMyFaculty: Boolean = false,
        val markerColor: Int = 0,

        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped {

    companion object {
        /**
         * myFacultiesIds is only used for membership tests, so an empty collection always gives
         * isFromMyFaculty false.
         */
        fun fromBuilding(building: Building, myFacultiesIds: Collection<String>): BuildingModel {
            val relatedFaculties = building.relatedFaculties ?: emptyList()
            // Non-public faculties are dropped here, so they count toward neither relatedFaculties
            // nor isFromMyFaculty.
            val publicFaculties = relatedFaculties.filter { it.isPublic }
            val facultyModels = publicFaculties.mapNotNull {
                it?.let { faculty ->
                    FacultyModel(
                            facultyId = faculty.id ?: "",
                            name = faculty.name.let { name ->
                                LocalizedName(name?.pl, name?.en)
                            },
                            logoUrl = faculty.logoUrls?.photo50x50
                    )
                }
            }

            // Example: with public faculty "A", private faculty "B" and myFacultiesIds {"B"},
            // isFromMyFaculty is false. Phone numbers come from allPhoneNumbers when it is
            // present; otherwise each plain number is wrapped in PhoneNumber, or the list is
            // empty.
            return BuildingModel(
                    id = building.id ?: "",
                    erpId = building.erpId ?: "",
                    name = building.name.let { name ->
                        LocalizedName(name?.pl, name?.en)
                    },
                    postalAddress = building.postalAddress ?: "",
                    campusName = building.campusName.let { name ->
                        LocalizedName(name?.pl, name?.en)
                    },
                    location = building.location?.let {
                        GeoPoint(it.longitude, it.latitude)
                    },
                    phoneNumbers = building.allPhoneNumbers ?: (building.phoneNumbers ?: emptyList()).map { PhoneNumber(it) },
                    relatedFaculties = facultyModels,
                    rooms = building.rooms,
                    isFromMyFaculty = facultyModels.any { f -> f.facultyId in myFacultiesIds },
                    // Falls back to the default colour when the marker is missing or its colour cannot be parsed
                    markerColor = try {
                        // The not-null assertion throws when the marker map is absent, and the
                        // catch handles that case as well.
                        Color.parseColor(building.marker!!["color"])
                    } catch (e: Exception) {
                        // Resolves the colour through the application context, so
                        // MusosApplication.app must already be set.
                        ContextCompat.getColor(MusosApplication.app, R.color.blue)
                    }
            )
        }
    }
}
