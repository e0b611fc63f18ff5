/*
 * Lets code read the building id of any timetable entry type.
 */
package pl.edu.velvaro.mobilny.UsosApiModels

/**
 * Timetable entries that name the building they take place in; null when the API gives none.
 */
interface HasBuildingId {
    val buildingId: String?
}
