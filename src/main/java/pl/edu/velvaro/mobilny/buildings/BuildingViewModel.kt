/*
 * Loads one building's details for a screen whose arguments carry its id, using a cached
 * collection view model keyed by that id. fetchModel requests a fixed field list plus any optional
 * fields the server supports, then wraps the reply in a BuildingModel.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import app.buildings.model.BuildingModel
import app.buildings.model.BuildingsModuleModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuilding

class BuildingViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<BuildingModel, BuildingsModuleModel>(
    arguments, BuildingsModuleModel::class
) {
    /**
     * A missing building_id argument throws here, so callers must always pass it.
     */
    val buildingId = arguments.getString("building_id")!!
    override val cacheKey = BuildingsModuleModel.className

    override val key: Any
        get() = buildingId

    override suspend fun fetchModel(): BuildingModel {
        // Optional fields are appended only when the feature checker reports them available.
        val fields = listOf(
            "id", "name", "related_faculties[name|id|is_public|logo_urls[50x50]]", "postal_address",
            "phone_numbers", "marker_style", "location", "rooms[id|number]"
        ) +
                FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId) +
                FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.AllPhoneNumbers)
        return getBuilding(buildingId, fields = fields).let {
            BuildingModel.fromBuilding(it, emptyList())
        }
    }
}
