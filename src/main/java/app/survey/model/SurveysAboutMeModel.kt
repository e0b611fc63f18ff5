/*
 * Holds the surveys waiting in each course group, together with the time they were stored, and is
 * Serializable so it can be cached. The no-argument constructor creates an empty TreeMap ordered
 * by DescendingKeyComparator. The primary constructor keeps whatever Map it is given. equals,
 * hashCode and toString are written by hand over both properties.
 */
package app.survey.model

import app.usos.models.GroupInfo
import app.viewmodel.Timestamped
import java.io.Serializable
import java.util.TreeMap

/**
 * Internal cache class containing a summary of surveys to be fulfilled by the
 * user.
 */

class SurveysAboutMeModel(
        /** Map of course group descriptions to corresponding waiting surveys. */
        val surveys: Map<GroupInfo, List<SurveySummary>>,
        /** See: [System.currentTimeMillis]. */
        override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped {

    // Enumerate groups in descending order of their order key.
    object DescendingKeyComparator : Comparator<GroupInfo> {
        /**
         * Higher order keys sort first: with keys 5 and 3, compare(5, 3) is 3 - 5 = -2. Equal keys
         * give 0, so a TreeMap using this keeps only one group per key.
         */
        override fun compare(first: GroupInfo, second: GroupInfo) = (second.orderKey - first.orderKey).toInt()
    }

    /**
     * Starts empty with timestamp 0, which is earlier than any real System.currentTimeMillis
     * value.
     */
    constructor() : this(
            TreeMap<GroupInfo, List<SurveySummary>>(DescendingKeyComparator),
            0L
    )

    /**
     * The same instance is equal to itself without comparing the map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurveysAboutMeModel) return false

        // The timestamp takes part in equality, so the same surveys saved at different times
        // compare unequal.
        return surveys == other.surveys &&
                lastUpdateTimestampMs == other.lastUpdateTimestampMs
    }

    /**
     * Both properties enter the hash, just as both enter equals, so equal models always hash
     * alike.
     */
    override fun hashCode(): Int {
        return 31 * surveys.hashCode() + lastUpdateTimestampMs.hashCode()
    }

    override fun toString(): String {
        return "SurveysAboutMeModel(" +
                "surveys=$surveys, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs" +
                ")"
    }
}
