/*
 * Holds an article's event dates, location and coordinates as mutable, serializable data, with
 * equality and hashing over all six fields.
 */
package app.news.model

import java.io.Serializable

/**
 * The internal constructor limits creation to this module, where ArticleModel.fromArticle builds
 * instances.
 */
class EventModel internal constructor(
    var startDate: String = "",
    var endDate: String = "",
    var address: String = "",
    var city: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventModel) return false

        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (address != other.address) return false
        if (city != other.city) return false
        // Doubles are compared with compareTo, which matches Double.hashCode: NaN equals NaN,
        // while 0.0 and -0.0 differ.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startDate.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()

        return result
    }

    override fun toString(): String {
        return "EventModel(" + "startDate=" + startDate + ", endDate=" + endDate + ", address=" + address + ", city=" + city + ", latitude=" + latitude + ", longitude=" + longitude + ")"
    }
}
