/*
 * Holds one scored test node for the tests list: its title, the points awarded (null when none are
 * recorded), whether the result may be shown, the grader and date, a comment, the point limits and
 * optional statistics. TestsAdapter reads these fields to fill a points row, and the item compares
 * and hashes by content.
 */
package app.tests.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats

class PointsItem(override val nodeId: String?,
                 val title: String,
                 val points: Float?,
                 val resultVisible: Boolean,
                 val grader: String,
                 val graderName: String,
                 val date: String,
                 val comment: String,
                 val maxPoints: Float,
                 val minPoints: Float,
                 var stats: List<TestNodeStats>? = null) : TestItem {

    /**
     * All eleven constructor fields take part. points is compared through Any?, so two nulls match
     * and a null never equals a number. The two limits are compared with compareTo rather than ==.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is PointsItem -> nodeId == other.nodeId &&
                    title == other.title && (points as Any?) == other.points &&
                    resultVisible == other.resultVisible && grader == other.grader &&
                    graderName == other.graderName && date == other.date &&
                    comment == other.comment && stats == other.stats &&
                    maxPoints.compareTo(other.maxPoints) == 0 && minPoints.compareTo(other.minPoints) == 0
            else -> false
        }
    }

    /**
     * Folds the same eleven fields as equals with the multiply-by-31 step, so equal items hash
     * alike. A null nodeId, points or stats adds 0 through Kotlin's nullable hashCode. Because
     * stats is a var, assigning it later changes both the hash and equality.
     */
    override fun hashCode(): Int {
        var result = nodeId.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + points.hashCode()
        result = result * 31 + (if (resultVisible) 1 else 0)
        result = result * 31 + grader.hashCode()
        result = result * 31 + graderName.hashCode()
        result = result * 31 + date.hashCode()
        result = result * 31 + comment.hashCode()
        result = result * 31 + maxPoints.hashCode()
        result = result * 31 + minPoints.hashCode()
        result = result * 31 + stats.hashCode()
        return result
    }

    override fun toString(): String {
        return "TestPoints(nodeId=$nodeId, title=$title, points=$points, isResultVisible=$resultVisible, " +
                "grader=$grader, graderName=$graderName, date=$date, comment=$comment, maxPoints=$maxPoints, " +
                "minPoints=$minPoints, stats=$stats)"
    }
}
