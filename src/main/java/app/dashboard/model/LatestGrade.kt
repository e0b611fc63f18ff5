/*
 * Describes one grade entry as four optional fields. Its equality and hash are value-based, so
 * distinct instances with equal fields count as one entry in hash sets such as
 * DashboardModel.seenGrades.
 */
package app.dashboard.model

import app.usos.models.LocalizedName
import java.io.Serializable

class LatestGrade(
    val id: String? = null,
    val valueSymbol: String? = null,
    val courseName: LocalizedName? = null,
    val dateModified: String? = null
) : Serializable {

    /**
     * Two grades are equal only when all four fields match. Null fields equal each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LatestGrade) return false
        if (id != other.id) return false
        if (valueSymbol != other.valueSymbol) return false
        if (courseName != other.courseName) return false
        if (dateModified != other.dateModified) return false

        return true
    }

    /**
     * Hashes the same four fields in the same order that equals compares, keeping equal grades in
     * the same hash bucket. A null field adds 0, so a grade with every field null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (valueSymbol?.hashCode() ?: 0)
        result = 31 * result + (courseName?.hashCode() ?: 0)
        result = 31 * result + (dateModified?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LatestGrades(id=$id, valueSymbol=$valueSymbol, courseName=$courseName, dateModified=$dateModified)"
    }
}
