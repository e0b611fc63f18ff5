/*
 * Models a room with an optional building, capacity and attributes, and gives rooms a natural
 * order by number for sorting. The Timestamped field defaults to the time of construction, so each
 * new instance is stamped when it is built.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.geo

import app.ui.runOrNull
import app.viewmodel.Timestamped

import java.io.Serializable

data class Room(
        var id: String? = null,
        var number: String? = null,
        var building: Building? = null,
        var capacity: Int? = null,
        var attributes: List<RoomAttribute>? = null,
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis())
: Serializable, Comparable<Room>, Timestamped {
    // Rooms without a number come first; numeric numbers compare by value, the rest as text
    override fun compareTo(other: Room): Int {
        return when {
            // A null and an empty number both count as missing, so two such rooms tie.
            number.isNullOrEmpty() && other.number.isNullOrEmpty() -> 0
            number.isNullOrEmpty() -> -1
            other.number.isNullOrEmpty() -> 1
            else -> {
                val firstDigits = runOrNull { number!!.toInt() }
                val secondDigits = runOrNull { other.number!!.toInt() }
                // For example, "9" against "10" gives -1 here, though text order would put "10"
                // first; equal values such as "07" and "7" fall through to text order.
                if (firstDigits != null && secondDigits != null && firstDigits != secondDigits) {
                    firstDigits - secondDigits
                } else {
                    number!!.compareTo(other.number!!)
                }
            }

        }
    }
}
