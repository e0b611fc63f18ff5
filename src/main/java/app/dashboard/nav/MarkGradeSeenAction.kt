package app.dashboard.nav

import app.cache.CacheStore
import app.dashboard.model.DashboardModel
import app.dashboard.model.MatchBySymbolFilter

// Moves the grade at [position] and the other grades of its course to the seen set and stores it
class MarkGradeSeenAction(private val position: Int) : (DashboardModel) -> Unit {
    /**
     * Out-of-range positions and a null list do nothing, and nothing is written.
     */
    override fun invoke(model: DashboardModel) {
        val grade = model.latestGrades
        if (grade != null && position < grade.size) {
            val examToRemove = grade.removeAt(position)
            model.seenGrades += examToRemove
            // Same-course grades are added to seen before removal; the removal uses
            // MatchBySymbolFilter rather than the course name.
            model.seenGrades += grade.filter { it.courseName == examToRemove.courseName }
            grade.removeAll(MatchBySymbolFilter(examToRemove))
            // The seen set is written after each change so it lasts across restarts.
            CacheStore.writeByKey(CacheStore.CacheKey.DASHBOARD_SEEN_GRADES, model.seenGrades)
        }
    }
}
