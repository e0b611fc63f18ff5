/*
 * Holds up to six photo URLs of one person, one per pixel size, as a serializable value compared
 * field by field. The url property is computed once at construction and takes the first non-null
 * size, from smallest to largest. equals and hashCode cover the same six fields, so avatars can
 * serve as map keys or set members.
 */
package app.usos.models

import java.io.Serializable

class Avatar(
    val photo50x50: String? = null,
    val photo100x100: String? = null,
    val photo100x125: String? = null,
    val photo200x200: String? = null,
    val photo200x250: String? = null,
    val photo400x500: String? = null
) : Serializable {
    /**
     * The one photo the request asked for (requests name a single size), or null without a photo.
     */
    val url: String? = photo50x50 ?: photo100x100 ?: photo100x125 ?: photo200x200 ?: photo200x250 ?: photo400x500

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Avatar && photo50x50 == other.photo50x50 &&
                photo100x100 == other.photo100x100 && photo100x125 == other.photo100x125 &&
                photo200x200 == other.photo200x200 && photo200x250 == other.photo200x250 &&
                photo400x500 == other.photo400x500)
    }

    /**
     * Null fields count as 0 in the 31-multiplier chain, so two avatars that equals accepts always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = photo50x50?.hashCode() ?: 0
        result = 31 * result + (photo100x100?.hashCode() ?: 0)
        result = 31 * result + (photo100x125?.hashCode() ?: 0)
        result = 31 * result + (photo200x200?.hashCode() ?: 0)
        result = 31 * result + (photo200x250?.hashCode() ?: 0)
        result = 31 * result + (photo400x500?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserPhotosModel(photo50x50=$photo50x50, photo100x100=$photo100x100, " +
                "photo100x125=$photo100x125, photo200x200=$photo200x200, photo200x250=$photo200x250, " +
                "photo400x500=$photo400x500)"
    }
}
