/*
 * Caches the user's tests in a replaceable property, with a timestamp that defaults to
 * AnimationHelper's current time in milliseconds when the object is built.
 */
package tests.model

import app.viewmodel.Timestamped
import helpers.AnimationHelper
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.UserTests

/**
 * Internal cache entity. Contains the user's tests and the date of last
 * update.
 */

class TestsListModel(
        /** User tests. */
        var tests: UserTests,
        /** See: [System.currentTimeMillis]. */
        override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Timestamped {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestsListModel) return false

        // Both fields must match, so a refetch with identical tests but a newer timestamp is
        // unequal.
        return tests == other.tests &&
                lastUpdateTimestampMs == other.lastUpdateTimestampMs
    }

    override fun hashCode(): Int {
        // Mixes the same two fields that equals uses: 31 times the tests hash plus the timestamp
        // hash.
        return 31 * tests.hashCode() + lastUpdateTimestampMs.hashCode()
    }

    override fun toString(): String {
        return "TestsListModel(" +
                "tests=$tests, " +
                "lastUpdateTimestampMs=$lastUpdateTimestampMs" +
                ")"
    }
}
