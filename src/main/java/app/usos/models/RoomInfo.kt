/*
 * Serializable description of a room: building id, room number, room id, a LocalizedName and a
 * GeoPoint, all nullable.
 */
package app.usos.models

import java.io.Serializable

class RoomInfo(
    val buildingId: String? = null,
    val roomNumber: String? = null,
    val roomId: String? = null,
    val name: LocalizedName? = null,
    val location: GeoPoint? = null
) : Serializable {
    /**
     * All five fields must match, and the nested name and location are compared by their own value
     * equals. So two rooms built separately from the same data are equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is RoomInfo && buildingId == other.buildingId &&
                roomNumber == other.roomNumber && roomId == other.roomId && name == other.name &&
                location == other.location)
    }

    override fun hashCode(): Int {
        var result = buildingId?.hashCode() ?: 0
        result = 31 * result + (roomNumber?.hashCode() ?: 0)
        result = 31 * result + (roomId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActivityLocationModel(buildingId=$buildingId, roomNumber=$roomNumber, roomId=$roomId, name=$name, " +
                "location=$location)"
    }
}
