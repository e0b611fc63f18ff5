/*
 * Assembles the cacheable map model. Every indexed building with a location is fetched with extra
 * fields, then checked against the user's faculty ids. The faculties found in the matching
 * buildings are collected into a separate sorted list. Optional fields are requested only when
 * FeaturesChecker reports them as available.
 */
package pl.edu.velvaro.mobilny.map

import android.os.Bundle
import app.buildings.model.BuildingModel
import app.map.model.BuildingOrderComparator
import app.map.model.MapModuleModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuildingsIndex
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties

class MapViewModel(arguments: Bundle) : UsosViewModel<MapModuleModel>(arguments) {
    override fun isCacheable() = true

    override suspend fun fetchModel(): MapModuleModel {
        val buildingsIndex = getBuildingsIndex().orEmpty()

        val fields = listOf("name",
                            "related_faculties[name|id|is_public|logo_urls[50x50]]",
                            "postal_address",
                            "phone_numbers",
                            "marker_style") +
                FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId) +
                FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers)

        // Buildings with no location or no id are skipped, and distinct avoids requesting the same
        // id twice.
        val buildingIds = buildingsIndex.filter { it.location != null }.mapNotNull { it.id }.distinct()
        val locations = getBuildingsLocations(buildingIds, additionalFields = fields)

        val faculties = getUserFaculties()
        // Faculties whose path is an empty list are dropped, while a null path is kept.
        val myFacultiesPaths = faculties
                .filter { it.path == null || it.path.orEmpty().isNotEmpty() }

        val myFacultiesIds = myFacultiesPaths.mapNotNull { it.id }
        // For each kept path, the first entry is skipped and the rest add their ids, so a faculty
        // counts as the user's if it is listed directly or appears later in such a path.
        val myFacultiesPathIds = myFacultiesPaths
                .mapNotNull { it.path?.drop(1)?.mapNotNull { p -> p?.id } }
        val allMyFacultiesIds = myFacultiesIds + myFacultiesPathIds.flatten()

        val buildings = locations.values.map { BuildingModel.fromBuilding(it, allMyFacultiesIds) }
        val myBuildings = buildings.filter { it.isFromMyFaculty }

        // Only faculties whose id is in that set are kept, de-duplicated and ordered by
        // BuildingOrderComparator.
        val allFaculties = myBuildings.mapNotNull { it.relatedFaculties }.flatten()
        val myFaculties = allFaculties
                .filter { it.facultyId in allMyFacultiesIds }
                .distinct()
                .sortedWith(BuildingOrderComparator())
        return MapModuleModel(buildings = buildings, myFaculties = myFaculties)
    }
}
