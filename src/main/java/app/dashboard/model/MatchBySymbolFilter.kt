/*
 * Predicate matching grades whose courseName equals the target's, ignoring other fields.
 */
package app.dashboard.model

class MatchBySymbolFilter(private val target: LatestGrade) : (LatestGrade) -> Boolean {
    override fun invoke(it: LatestGrade): Boolean {
        return it.courseName == target.courseName
    }
}
