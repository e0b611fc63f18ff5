/*
 * Holds building models in its string-keyed base map, together with mutable string-keyed maps of
 * rooms and room timetables.
 */
package app.buildings.model

import app.model.timetable.TimetableModel
import app.viewmodel.StringKeyValueMap
import pl.edu.velvaro.mobilny.UsosApiModels.geo.Room

data class BuildingsModuleModel @JvmOverloads constructor(
        var rooms: MutableMap<String, Room> = hashMapOf(),
        var roomTimetables: MutableMap<String, TimetableModel> = hashMapOf()
) : StringKeyValueMap<BuildingModel>() {

    companion object {
        /**
         * The qualified name of a named class is never null, so the assertion holds.
         */
        private val TAG: String = BuildingsModuleModel::class.qualifiedName!!
        /** The shared cache key of the buildings view models. */
        val className: String get() = TAG
    }
}
