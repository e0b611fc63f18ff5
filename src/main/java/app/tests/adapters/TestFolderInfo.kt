package app.tests.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats
import java.io.Serializable

/**
 * This object contains all the necessary information about
 * all the subordinate test folders and single tests.
 */

class TestFolderInfo(
        /** Test folder unique identifier. */
        override val nodeId: String?,
        /** Folder title. */
        val title: String,
        /** Course identifier. */
        val courseId: String? = null,
        /** Semester identifier. */
        val term: String? = null,
        /** Pairs of strings describing the folder elements. */
        val elements: List<Pair<String, String?>>,
        /** Maximum points for the folder. */
        val maxPoints: Float,
        /** Minimum points for the folder. */
        val minPoints: Float,
        /** Indicates if the test grade is visible. */
        val visible: Boolean
) : TestItem, Serializable {

    /**
     * Represents a list of subfolder of current test folder along with their
     * statistics.
     */
    var stats: List<TestNodeStats>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestFolderInfo) return false

        // stats is set after construction yet is compared here, so equality can change once stats
        // is assigned. elements must match pair by pair in the same order; floats use compareTo,
        // so NaN equals NaN.
        return nodeId == other.nodeId &&
                title == other.title &&
                courseId == other.courseId &&
                term == other.term &&
                elements == other.elements &&
                maxPoints.compareTo(other.maxPoints) == 0 &&
                minPoints.compareTo(other.minPoints) == 0 &&
                visible == other.visible &&
                stats == other.stats
    }

    /**
     * Covers the same fields as equals, including stats; assigning stats changes the hash of an
     * instance already stored in a hash set or used as a map key.
     */
    override fun hashCode(): Int {
        var result = nodeId?.hashCode() ?: 0
        result = 31 * result + title.hashCode()
        result = 31 * result + (courseId?.hashCode() ?: 0)
        result = 31 * result + (term?.hashCode() ?: 0)
        result = 31 * result + elements.hashCode()
        result = 31 * result + maxPoints.hashCode()
        result = 31 * result + minPoints.hashCode()
        result = 31 * result + (if (visible) 1 else 0)
        result = 31 * result + (stats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TestFolderInfo(" +
                "nodeId=$nodeId, " +
                "title=$title, " +
                "courseId=$courseId, " +
                "term=$term, " +
                "elements=$elements, " +
                "maxPoints=$maxPoints, " +
                "minPoints=$minPoints, " +
                "visible=$visible, " +
                "stats=$stats" +
                ")"
    }
}
