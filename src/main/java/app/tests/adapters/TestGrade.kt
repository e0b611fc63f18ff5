package app.tests.adapters

import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeStats

/**
 * Test grade, containing relevant information about completed tests.
 */

class TestGrade(
        /** Test unique identifier. */
        override val nodeId: String?,
        /** Test title. */
        val title: String,
        /** Acquired points for the test. */
        val grade: String?,
        /** Indicates if any test results are visible to the student. */
        val isResultVisible: Boolean,
        /** Identifier of the grader. */
        val grader: String,
        /** Name of the grader. */
        val graderName: String,
        /** Date of the grade. */
        val date: String,
        /** Comment for the grade. */
        val comment: String
) : TestItem {

    /**
     * Represents a list nested test nodes and their nested test nodes with
     * visibilities of their grades.
     */
    var stats: List<TestNodeStats>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestGrade) return false

        // stats is mutable and outside the constructor, yet part of equality. grade is compared as
        // text, so numerically equal values written differently are unequal.
        return nodeId == other.nodeId &&
                title == other.title &&
                grade == other.grade &&
                isResultVisible == other.isResultVisible &&
                grader == other.grader &&
                graderName == other.graderName &&
                date == other.date &&
                comment == other.comment &&
                stats == other.stats
    }

    /**
     * Covers every field equals compares; a null nodeId, grade or stats adds 0. Setting stats
     * later changes the hash, so assign it before storing the grade in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = nodeId?.hashCode() ?: 0
        result = 31 * result + title.hashCode()
        result = 31 * result + (grade?.hashCode() ?: 0)
        result = 31 * result + (if (isResultVisible) 1 else 0)
        result = 31 * result + grader.hashCode()
        result = 31 * result + graderName.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + comment.hashCode()
        result = 31 * result + (stats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TestGrade(" +
                "nodeId=$nodeId, " +
                "title=$title, " +
                "grade=$grade, " +
                "isResultVisible=$isResultVisible, " +
                "grader=$grader, " +
                "graderName=$graderName, " +
                "date=$date, " +
                "comment=$comment, " +
                "stats=$stats" +
                ")"
    }
}
