/*
 * Serializable longitude/latitude pair that defaults to 0,0 and compares by exact float value.
 */
package app.usos.models

import java.io.Serializable

class GeoPoint(val longitude: Float = 0.0f, val latitude: Float = 0.0f): Serializable {
    /**
     * Float.compareTo makes NaN equal NaN and 0.0f differ from -0.0f, which matches Float.hashCode
     * below.
     */
    override fun equals(other: Any?): Boolean =
            this === other ||
                    (other is GeoPoint && longitude.compareTo(other.longitude) == 0 &&
                            latitude.compareTo(other.latitude) == 0)

    override fun hashCode(): Int {
        var result = longitude.hashCode()
        result = 31 * result + latitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocationModel(longitude=$longitude, latitude=$latitude)"
    }
}
