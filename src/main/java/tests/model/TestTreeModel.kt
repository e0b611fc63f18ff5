package tests.model

import app.viewmodel.Timestamped
import helpers.AnimationHelper
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNode2

/**
 * Internal cache entity. Contains information if single test folder
 * components.
 */

class TestTreeModel(
        /**
         * An object representing a single test folder tree (structure
         * containing subfolders and single tests).
         */
        val testsNodes: TestNode2 = TestNode2(),
        /** See: [System.currentTimeMillis]. */
        override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Timestamped {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestTreeModel) return false

        // The timestamp takes part in equality, so one tree cached at two different times gives
        // unequal models.
        return testsNodes == other.testsNodes &&
                lastUpdateTimestampMs == other.lastUpdateTimestampMs
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal models hash alike.
        return 31 * testsNodes.hashCode() + lastUpdateTimestampMs.hashCode()
    }

    override fun toString(): String {
        return "TestTreeModel(" +
                "testsNodes=$testsNodes, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs" +
                ")"
    }
}
