/*
 * Holds one search result set split into four categories (students, employees, courses and units),
 * each with its own flag saying whether another page exists, plus a millisecond timestamp required
 * by Timestamped. Paging flags are set per category through setHasNextPage, while the lists are
 * plain mutable properties. Equality and hashing look only at the first 20 entries of each list,
 * so the paging flags and the timestamp never affect them.
 */
package app.search.model

import app.course.model.CourseModel
import app.search.SearchType
import app.unit.UnitModel
import app.viewmodel.Timestamped
import app.usos.models.Lecturer

/**
 * Every property has a default, so SearchModel() is an empty result with no further pages, stamped
 * with the current time when it is constructed.
 */
class SearchModel(
    var students: List<Lecturer> = listOf(),
    var employees: List<Lecturer> = listOf(),
    var courses: List<CourseModel> = listOf(),
    var units: List<UnitModel> = listOf(),
    var hasNextPageStudents: Boolean = false,
    var hasNextPageEmployees: Boolean = false,
    var hasNextPageCourses: Boolean = false,
    var hasNextPageUnits: Boolean = false,
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) :
    Timestamped {

    /**
     * Records the paging flag for one category; SearchType.ALL is ignored because it has no flag
     * of its own.
     */
    fun setHasNextPage(filter: SearchType, hasNextPage: Boolean) {
        when (filter) {
            SearchType.ALL -> {}
            SearchType.STUDENTS -> hasNextPageStudents = hasNextPage
            SearchType.EMPLOYEES -> hasNextPageEmployees = hasNextPage
            SearchType.COURSES -> hasNextPageCourses = hasNextPage
            SearchType.UNITS -> hasNextPageUnits = hasNextPage
        }
    }


    override fun equals(other: Any?): Boolean {
        // If both objects are the same object in memory
        if (this === other)
            return true

        // If objects are not of the same type
        if (other !is SearchModel)
            return false

        // Only this many leading entries per list are compared: two models whose 25-item student
        // lists differ only at items 21 to 25 are equal.
        var compareWithNumberOfElements = 20

        return students.take(compareWithNumberOfElements) == other.students.take(compareWithNumberOfElements) &&
                employees.take(
                    compareWithNumberOfElements
                ) == other.employees.take(compareWithNumberOfElements) &&
                courses.take(
                    compareWithNumberOfElements
                ) == other.courses.take(compareWithNumberOfElements) &&
                units.take(
                    compareWithNumberOfElements
                ) == other.units.take(compareWithNumberOfElements)
    }


    /**
     * Uses the same 20-entry prefixes as equals, so models that compare equal also hash equal.
     */
    override fun hashCode(): Int {
        var compareWithNumberOfElements = 20
        var result = 13 * students.take(compareWithNumberOfElements).hashCode()
        result += 17 * employees.take(compareWithNumberOfElements).hashCode()
        result += 31 * courses.take(compareWithNumberOfElements).hashCode()
        result += 71 * units.take(compareWithNumberOfElements).hashCode()
        return result
    }

    /**
     * Unlike equals, this prints the full lists, not just their first 20 entries.
     */
    override fun toString() = buildString {
        append("SearchModel(")
        append("students=$students, ")
        append("employees=$employees, ")
        append("courses=$courses, ")
        append("units=$units, ")
        append("hasNextPageStudents=$hasNextPageStudents, ")
        append("hasNextPageEmployees=$hasNextPageEmployees, ")
        append("hasNextPageCourses=$hasNextPageCourses, ")
        append("hasNextPageUnits=$hasNextPageUnits, ")
        append("lastUpdateTimestampMs=$lastUpdateTimestampMs")
        append(")")
    }
}
