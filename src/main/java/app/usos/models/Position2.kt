/*
 * Serializable pair of academic titles, one placed before a name and one after it, which title()
 * joins into one display string.
 */
package app.usos.models

import java.io.Serializable

class Position2(val titleBefore: String? = null, val titleAfter: String? = null): Serializable {
    /**
     * Joins with one space only when both are non-null, e.g. ("dr", "PhD") gives "dr PhD" and
     * (null, "PhD") gives "PhD". Empty strings count as present.
     */
    fun title(): String? = when {
        titleBefore == null && titleAfter == null -> null
        titleBefore == null -> titleAfter
        titleAfter == null -> titleBefore
        else -> "$titleBefore $titleAfter"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Position2 && titleBefore == other.titleBefore &&
                titleAfter == other.titleAfter)
    }

    override fun hashCode(): Int {
        var result = titleBefore?.hashCode() ?: 0
        result = 31 * result + (titleAfter?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserTitlesModel(titleBefore=$titleBefore, titleAfter=$titleAfter)"
    }
}
