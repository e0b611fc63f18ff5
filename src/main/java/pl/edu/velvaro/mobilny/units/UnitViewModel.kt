/*
 * Loads one unit's details and the buildings that go with it. fetchModel fetches the unit, then
 * asks for buildings by id along the unit's path, stopping at the first id that has any, and key
 * identifies the result by unit id.
 */
package pl.edu.velvaro.mobilny.units

import android.os.Bundle
import app.unit.UnitModel
import app.unit.UnitModelHolder
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuildingsIndex
import pl.edu.velvaro.mobilny.usosapi.getFaculty

class UnitViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<UnitModel, UnitModelHolder>(
        arguments,
        UnitModelHolder::class
) {
    /**
     * Throws at construction if the bundle has no UNIT_ID.
     */
    val unitId: String = arguments.getString("UNIT_ID")!!

    override suspend fun fetchModel(): UnitModel {
        val fields = listOf("phone_numbers", "postal_address", "path[id]", "logo_urls[50x50]") +
                FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Faculty.AllPhoneNumbers)

        val unit = getFaculty(unitId, fields)

        // A missing path or null entries leave an empty list, so only the unit itself is queried.
        val pathIds = unit.path?.filterNotNull()
            ?.mapNotNull { it.id }
            ?: emptyList()
        // Example: path [A, B] for unit U gives [A, B, U], checked as U, B, A.
        val pathIdList = pathIds + listOf(unitId)
        // Try the unit itself first, then its parent units, until one has buildings
        for(id in pathIdList.reversed()) {
            val fields = listOf("postal_address") +
                    FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Buildings.ErpId)
            val buildings = getBuildingsIndex(listOf(id), fields)
            if(!buildings.isEmpty())
                return UnitModel.fromUnit(unit, buildings)
        }

        // Reached when no id on the path returns buildings.
        return UnitModel.fromUnit(unit, emptyList())

    }

    override val key: String get() {
        return unitId
    }
}
