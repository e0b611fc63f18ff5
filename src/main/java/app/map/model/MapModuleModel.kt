/*
 * Serializable snapshot holding building and faculty lists, both empty by default, with a mutable
 * timestamp set from AnimationHelper.currentTimeMillis at construction.
 */
package app.map.model

import app.buildings.model.BuildingModel
import app.buildings.model.FacultyModel
import app.viewmodel.Timestamped
import helpers.AnimationHelper
import java.io.Serializable

data class MapModuleModel(
  val buildings: List<BuildingModel> = emptyList(),
  val myFaculties: List<FacultyModel> = emptyList(),
  override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Serializable, Timestamped
