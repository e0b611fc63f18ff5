/*
 * Holds a cached, serializable list of the user's surveys along with a timestamp that defaults to
 * AnimationHelper's current time in milliseconds when the object is built.
 */
package app.survey.model

import app.viewmodel.Timestamped
import helpers.AnimationHelper
import java.io.Serializable

/**
 * Cache class representing response containing a list of all user surveys.
 */

class SurveysListModel(
        /** Array of user surveys. */
        val surveys: MutableList<SurveyModel>,
        /** See: [System.currentTimeMillis]. */
        override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Serializable, Timestamped {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurveysListModel) return false

        // Two instances holding the same surveys but stored at different times are not equal,
        // because the timestamp takes part in the comparison.
        return surveys == other.surveys &&
                lastUpdateTimestampMs == other.lastUpdateTimestampMs
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal objects always get equal
        // hashes.
        return 31 * surveys.hashCode() + lastUpdateTimestampMs.hashCode()
    }

    override fun toString(): String {
        return "SurveysListModel(" +
                "surveys=$surveys, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs" +
                ")"
    }

    companion object
}
