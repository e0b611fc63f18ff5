package app.usos.models

import java.io.Serializable

class Position2(val titlesBeforeName: String? = null, val titlesAfterName: String? = null): Serializable {
    /**
     * Joins whichever parts are present with one space. For example, "X" and "Y" give "X Y", only
     * "X" gives "X", and neither gives null. Empty strings are kept as they are, not treated as
     * absent.
     */
    val fullTitles: String?
        get() = when {
            titlesBeforeName == null && titlesAfterName == null -> null
            titlesBeforeName == null -> titlesAfterName
            titlesAfterName == null -> titlesBeforeName
            else -> "$titlesBeforeName $titlesAfterName"
        }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Position2 && titlesBeforeName == other.titlesBeforeName &&
                titlesAfterName == other.titlesAfterName)
    }

    override fun hashCode(): Int {
        var result = titlesBeforeName?.hashCode() ?: 0
        result = 31 * result + (titlesAfterName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserTitlesModel(titlesBeforeName=$titlesBeforeName, titlesAfterName=$titlesAfterName)"
    }
}
